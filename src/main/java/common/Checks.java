/*
 * Throws on null and otherwise returns the value, so a check and an assignment share one
 * expression.
 */
package common;

/** Preconditions. */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }
}
