package coroutines;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Kotlin's coroutine markers: COROUTINE_SUSPENDED is the value a suspending call returns when it suspends. */
public final class CoroutineState {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private CoroutineState() {
    }
}
