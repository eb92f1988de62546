package scheduling;

/**
 * Debounces refreshes of owner (a session.SessionHolder): executor is a
 * ScheduledExecutorService and pending the ScheduledFuture of the refresh not yet run.
 */
public class Scheduler {
    public Object owner;
    public Object pending;
    public final Object executor;

    public Scheduler(Object owner, Object executor) {
        this.owner = owner;
        this.executor = executor;
    }
}
