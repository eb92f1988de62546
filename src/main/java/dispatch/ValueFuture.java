package dispatch;

import java.util.concurrent.ExecutionException;

/**
 * A settable future (Guava's AbstractFuture): value is null while pending, then the result or a
 * FailedValue. Listeners run once it is set.
 */
public class ValueFuture implements CompletableResult {
    public volatile Object value;
    private boolean set;
    private final java.util.List<Runnable> listeners = new java.util.ArrayList<>();

    public boolean set(Object result) {
        return complete(result);
    }

    public boolean setException(Throwable error) {
        return complete(new FailedValue(error));
    }

    private boolean complete(Object v) {
        java.util.List<Runnable> run;
        synchronized (this) {
            if (set) {
                return false;
            }
            set = true;
            value = v;
            notifyAll();
            run = new java.util.ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable r : run) {
            r.run();
        }
        return true;
    }

    /** Runs listener once the future is done (at once when it is). */
    public void addListener(Runnable listener) {
        synchronized (this) {
            if (!set) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    @Override
    public synchronized boolean isDone() {
        return set;
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!set) {
            wait();
        }
        if (value instanceof FailedValue) {
            throw new ExecutionException(((FailedValue) value).error);
        }
        return value;
    }

    @Override
    public String toString() {
        return "ValueFuture[" + (isDone() ? "done" : "pending") + "]";
    }
}
