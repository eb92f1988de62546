package app.util;

/** The type the ThrowingRegistry classes bind their row cursors to. */
public final class ContactRowLoader {
    private ContactRowLoader() {
    }
}
