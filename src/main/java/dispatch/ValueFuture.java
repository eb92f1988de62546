/*
 * Holds one result that the first set call fixes. get blocks until then, and rethrows a
 * FailedValue's error wrapped in an ExecutionException.
 */
package dispatch;

import java.util.concurrent.ExecutionException;

/**
 * A settable future (Guava's AbstractFuture): value is null while pending, then the result or a
 * FailedValue.
 */
public class ValueFuture implements CompletableResult {
    public volatile Object value;
    private boolean set;

    /**
     * Only the first call stores its result and wakes the threads waiting in get. Later calls
     * return false and leave value unchanged.
     */
    public synchronized boolean set(Object result) {
        if (set) {
            return false;
        }
        set = true;
        value = result;
        notifyAll();
        return true;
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
