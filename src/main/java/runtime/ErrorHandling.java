package runtime;

/** Reports an uncaught failure of a task to the thread's uncaught-exception handler. */
public final class ErrorHandling {
    private ErrorHandling() {
    }

    public static void report(Object context, Throwable error) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }
}
