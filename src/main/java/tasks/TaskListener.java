package tasks;

/** Told when a PendingTask completes (with a result, a failure or cancelled). */
public interface TaskListener {
    void onComplete(PendingTask task);
}
