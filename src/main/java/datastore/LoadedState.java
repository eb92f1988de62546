package datastore;

/**
 * Data read from or written to the file at a version.
 */
public final class LoadedState extends DataState {
    public final Object value;

    public LoadedState(Object value, int version) {
        super(version);
        this.value = value;
    }
}
