package dispatch;

/** Makes the SDK's named threads. */
public final class NamedThreads {
    /** A daemon thread named name with priority (clamped to Thread's range) that runs task. */
    public Thread newThread(String name, int priority, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
        thread.setDaemon(true);
        return thread;
    }
}
