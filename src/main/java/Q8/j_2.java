package Q8;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A real CoroutineContext seen through the obfuscated methods; {@code a} is the empty context.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class j_2 implements i_2 {
    public static final j_2 a = new j_2(EmptyCoroutineContext.INSTANCE);
    private final CoroutineContext context;

    private j_2(CoroutineContext context) {
        this.context = context;
    }

    public static i_2 of(CoroutineContext context) {
        if (context instanceof i_2) {
            return (i_2) context;
        }
        return context == EmptyCoroutineContext.INSTANCE ? a : new j_2(context);
    }

    @Override
    public Object c(Object initial, Function2 operation) {
        return context.fold(initial, operation);
    }

    @Override
    public i_2 e(i_2 other) {
        return of(context.plus(other));
    }

    @Override
    public g_2 f(h_2 key) {
        return (g_2) context.get(key);
    }

    @Override
    public i_2 j(h_2 key) {
        return of(context.minusKey(key));
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return context.get(key);
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return context.fold(initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        return context.plus(other);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return context.minusKey(key);
    }
}
