package errors;

public final class PigeonErrors {
    private PigeonErrors() {
    }

    /** The error a failed Pigeon call hands to its callback. */
    public static PigeonError createError(String code, String message, Object details) {
        return new PigeonError(code, message, details);
    }
}
