package datastore;

/** A store whose last read failed: the error, under the version it was read at. */
public final class ConfigFlags extends DataState {
    public final Throwable error;

    public ConfigFlags(Throwable error, int version) {
        super(version);
        this.error = error;
    }
}
