package app.iod2;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The SDK's shared background executor. */
public final class ExecutorHolder {
    private ExecutorHolder() {
    }

    public static final Executor executor = Executors.newSingleThreadExecutor();

    /** Runs the task on the shared executor. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
