package S8;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Kotlin's SuspendLambda under its obfuscated name: i is create (arguments reversed), k is
 * invokeSuspend.
 */
public abstract class h_2 extends SuspendLambda {
    public h_2(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Continuation i(Continuation completion, Object value);

    public abstract Object k(Object result);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return i(c.of(completion), value);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return k(result);
    }
}
