package dispatch;

import java.util.concurrent.ExecutionException;

/** A result that completes once: done or not, and its value (get blocks until done). */
public interface CompletableResult {
    boolean isDone();

    Object get() throws InterruptedException, ExecutionException;
}
