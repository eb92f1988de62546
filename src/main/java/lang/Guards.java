package lang;

import java.util.Objects;

/** Parameter and equality checks (Kotlin's Intrinsics). */
public final class Guards {
    private Guards() {
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void requireParam(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
