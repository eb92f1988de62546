package Z8;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's Intrinsics under its shrunk name. */
public class h_2 {
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
