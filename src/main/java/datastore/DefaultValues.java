package datastore;

/**
 * The state of a store that has not read its file yet.
 */
public final class DefaultValues extends DataState {
    public static final DefaultValues initial = new DefaultValues();

    private DefaultValues() {
        super(Integer.MAX_VALUE);
    }
}
