package cell;

/** The cell signal provider as the signal manager sees it. */
public interface CellProvider {
    /** Starts again whatever failed to start. */
    void retry();
}
