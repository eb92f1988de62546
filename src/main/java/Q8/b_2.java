package Q8;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The fold step of CoroutineContext.plus (kind 1): adds an element to the context folded so far.
 */
public final class b_2 implements Function2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object acc, Object element) {
        return j_2.of(((CoroutineContext) acc).plus((CoroutineContext) element));
    }
}
