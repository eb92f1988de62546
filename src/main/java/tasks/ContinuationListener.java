package tasks;

import java.util.concurrent.Executor;

/**
 * A task continuation (the Tasks API's listeners): callback is what it calls (a ResultMapper, a
 * TaskListener it forwards to, or the lock an error is handed on under) and target the task or
 * sink it completes. It runs on executor.
 */
public class ContinuationListener implements TaskListener, ErrorSink {
    public final Executor executor;
    public final Object callback;
    public Object target;

    public ContinuationListener(Executor executor, Object callback, Object target) {
        this.executor = executor;
        this.callback = callback;
        this.target = target;
    }

    /** A listener that hands completion on to listener on executor. */
    public ContinuationListener(Executor executor, TaskListener listener) {
        this(executor, listener, null);
    }

    @Override
    public void onComplete(PendingTask task) {
        if (callback instanceof TaskListener) {
            executor.execute(() -> ((TaskListener) callback).onComplete(task));
        } else if (task.isCanceled() && target instanceof PendingTask) {
            setCanceled();
        }
    }

    /** The continued task's result completes the target. */
    public void onSuccess(Object result) {
        ((PendingTask) target).complete(result);
    }

    @Override
    public void setError(Exception error) {
        if (target instanceof PendingTask) {
            ((PendingTask) target).fail(error);
        } else if (target instanceof ErrorSink) {
            ((ErrorSink) target).setError(error);
        }
    }

    public void setCanceled() {
        ((PendingTask) target).cancel();
    }
}
