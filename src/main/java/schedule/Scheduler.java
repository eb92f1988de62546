package schedule;

/**
 * A scheduler the engine hands out through AppContext.schedulers.
 */
public interface Scheduler {
}
