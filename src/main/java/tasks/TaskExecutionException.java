package tasks;

/** A continuation's failure, wrapping its cause (the Tasks API's RuntimeExecutionException). */
public class TaskExecutionException extends RuntimeException {
    public TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
