package datastore;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * The fold step of CoroutineContext.plus (kind 1): adds an element to the context folded so far.
 */
public final class PlusFoldStep implements Function2 {
    public final int kind;

    public PlusFoldStep(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object acc, Object element) {
        return CoroutineContext.DefaultImpls.plus((CoroutineContext) acc, (CoroutineContext) element);
    }
}
