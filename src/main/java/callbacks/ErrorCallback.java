package callbacks;

/** Receives an error message. */
public interface ErrorCallback {
    void onError(String message);
}
