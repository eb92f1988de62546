package tasks;

/**
 * A listener's hold on the task source it completes when the task it listens to succeeds.
 */
public class TaskWrapper {
    public final Object source;

    public TaskWrapper(Object source) {
        this.source = source;
    }
}
