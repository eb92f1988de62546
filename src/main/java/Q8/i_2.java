package Q8;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * CoroutineContext under its obfuscated name: c = fold, e = plus, f = get, j = minusKey.
 */
public interface i_2 extends CoroutineContext {
    Object c(Object initial, Function2 operation);

    i_2 e(i_2 context);

    g_2 f(h_2 key);

    i_2 j(h_2 key);
}
