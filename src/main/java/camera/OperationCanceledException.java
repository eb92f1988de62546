package camera;

/** A camera operation that was cancelled, by a newer request or an inactive camera. */
public final class OperationCanceledException extends Exception {
    public OperationCanceledException(String message) {
        super(message);
    }
}
