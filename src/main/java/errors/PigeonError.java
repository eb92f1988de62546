package errors;

/** An error of a Pigeon call: code, message and details, as the Dart side sends and receives them. */
public class PigeonError extends RuntimeException {
    public final String code;
    public final Object details;

    public PigeonError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
