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
        listenerQueue.flush(this);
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
        listenerQueue.flush(this);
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

    private boolean canceled;

    /** The listeners run once the task completes (TaskRunner 9 queues onto it). */
    public final ListenerQueue listenerQueue = new ListenerQueue();

    public synchronized Exception getError() {
        return failure;
    }

    /** Cancels the task; false when it was already complete. */
    public boolean cancel() {
        synchronized (this) {
            if (complete) {
                return false;
            }
            canceled = true;
            complete = true;
            notifyAll();
        }
        flush();
        return true;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    /** listener.onSuccess(result) on executor when the task succeeds. */
    public void onSuccess(java.util.concurrent.Executor executor, ContinuationListener listener) {
        listenerQueue.enqueue(task -> {
            if (task.isSuccessful() && !task.isCanceled()) {
                executor.execute(() -> listener.onSuccess(task.getResult()));
            }
        });
        flush();
    }

    /** listener.setError(failure) on executor when the task fails. */
    public void onFailure(java.util.concurrent.Executor executor, ContinuationListener listener) {
        listenerQueue.enqueue(task -> {
            if (task.getError() != null) {
                executor.execute(() -> listener.setError(task.getError()));
            }
        });
        flush();
    }

    /** Runs the queued listeners once the task is complete; nothing before. */
    public void flush() {
        if (isComplete()) {
            listenerQueue.flush(this);
        }
    }
}
