package dispatch;

/** The value of a future that failed: its error. */
public final class FailedValue {
    public final Throwable error;

    public FailedValue(Throwable error) {
        this.error = error;
    }
}
