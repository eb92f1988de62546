package callbacks;

/** Receives a task's result. */
public interface TaskResultCallback {
    void onResult(Object value);
}
