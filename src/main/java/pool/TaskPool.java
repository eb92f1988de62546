package pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The engine's worker pool of up to size threads; idle threads end after 30 s. */
public final class TaskPool extends ThreadPoolExecutor {
    public TaskPool(int size) {
        super(size, size, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        allowCoreThreadTimeOut(true);
    }
}
