package R8;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * CoroutineSingletons under its obfuscated name. Where these classes meet Kotlin's own coroutine
 * code, the marker is swapped for Kotlin's with toKotlin and back with fromKotlin.
 */
public enum a_2 {
    COROUTINE_SUSPENDED;

    public static Object toKotlin(Object outcome) {
        return outcome == COROUTINE_SUSPENDED ? IntrinsicsKt.getCOROUTINE_SUSPENDED() : outcome;
    }

    public static Object fromKotlin(Object outcome) {
        return outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? COROUTINE_SUSPENDED : outcome;
    }
}
