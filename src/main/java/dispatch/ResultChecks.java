package dispatch;

import kotlin.ResultKt;

/**
 * Kotlin's Result checks.
 */
public final class ResultChecks {
    private ResultChecks() {
    }

    /** Rethrows the exception a failed result carries. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
