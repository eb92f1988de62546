package datastore;

/**
 * A store's state: what it last read or wrote, under a version of its file.
 */
public abstract class DataState {
    public final int version;

    protected DataState(int version) {
        this.version = version;
    }
}
