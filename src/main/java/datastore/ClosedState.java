package datastore;

/**
 * The final state of a closed store: reads and updates fail with finalException.
 */
public final class ClosedState extends DataState {
    public final Throwable finalException;

    public ClosedState(Throwable finalException) {
        super(Integer.MAX_VALUE);
        this.finalException = finalException;
    }
}
