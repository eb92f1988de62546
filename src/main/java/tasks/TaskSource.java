package tasks;

/**
 * The producer side of a task (TaskCompletionSource): whoever holds it completes task.
 */
public class TaskSource {
    public final PendingTask task = new PendingTask();
}
