package Z8;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's Intrinsics under its obfuscated name: the equality and null checks compiled code calls.
 */
public final class h_2 {
    private h_2() {
    }

    /** areEqual: null-safe equals. */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** checkNotNullExpressionValue: throws NullPointerException naming the expression. */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNullParameter: throws NullPointerException naming the parameter. */
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
