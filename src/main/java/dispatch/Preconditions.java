package dispatch;

/** Argument and state checks that fail with the caller's message. */
public final class Preconditions {
    private Preconditions() {
    }

    /** Throws IllegalStateException(message) unless state holds. */
    public static void checkState(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
