package tasks;

/**
 * Called with a task's result when the task succeeds.
 */
public interface SuccessListener {
    void onSuccess(Object result);
}
