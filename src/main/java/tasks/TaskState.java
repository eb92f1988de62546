package tasks;

/** A cached task result: setResult stores a value (null resets it) and marks it set. */
public final class TaskState {
    public Object result;
    public boolean hasResult;

    public synchronized void setResult(Object value) {
        result = value;
        hasResult = value != null;
    }
}
