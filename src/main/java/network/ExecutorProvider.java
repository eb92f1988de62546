package network;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background executor the network-type observer starts on.
 */
public final class ExecutorProvider {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorProvider() {
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
