package tasks;

/** Takes a failure. */
public interface ErrorSink {
    void setError(Exception error);
}
