package O6;

import kotlin.ResultKt;

/**
 * Kotlin's ResultKt under its obfuscated name.
 */
public final class s5_2 {
    private s5_2() {
    }

    /** throwOnFailure: rethrows the exception a failed result carries. */
    public static void b(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
