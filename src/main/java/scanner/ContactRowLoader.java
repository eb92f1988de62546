package scanner;

/** The scanner was started while it already runs. */
public final class ContactRowLoader extends Exception {
}
