package tasks;

import java.util.concurrent.CountDownLatch;

/**
 * A task completion source (Google Tasks): the first setResult or setException completes it;
 * later ones are ignored. await blocks until it completes.
 */
public final class ContactFilter {
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile boolean complete;
    public volatile Object result;
    public volatile Exception exception;

    public synchronized boolean setResult(Object value) {
        if (complete) {
            return false;
        }
        result = value;
        complete = true;
        done.countDown();
        return true;
    }

    public synchronized boolean setException(Exception error) {
        if (complete) {
            return false;
        }
        exception = error;
        complete = true;
        done.countDown();
        return true;
    }

    /** Waits for completion, then gives the result or throws the failure. */
    public Object await() throws Exception {
        done.await();
        if (exception != null) {
            throw exception;
        }
        return result;
    }
}
