package errors;

/** A failed ML Kit task: its message and cause (MlKitException). */
public class TaskFailure extends Exception {
    public TaskFailure(Exception cause, String message) {
        super(message, cause);
    }
}
