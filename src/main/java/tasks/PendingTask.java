package tasks;

/**
 * A task that completes once, with a result or a failure (the Tasks API's Task behind a
 * TaskCompletionSource).
 */
public class PendingTask {
    private boolean complete;
    private Object result;
    private Exception failure;

    /** Completes the task with result; false when it was already complete. */
    public synchronized boolean complete(Object result) {
        if (complete) {
            return false;
        }
        this.result = result;
        complete = true;
        notifyAll();
        return true;
    }

    /** Completes the task without a result. */
    public boolean complete() {
        return complete(null);
    }

    /** Completes the task with a failure; false when it was already complete. */
    public synchronized boolean fail(Exception e) {
        if (complete) {
            return false;
        }
        failure = e;
        complete = true;
        notifyAll();
        return true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && failure == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return failure;
    }
}
