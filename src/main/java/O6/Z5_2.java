package O6;

import kotlin.coroutines.CoroutineContext;

/**
 * CoroutineContext.Element's default get (a) and minusKey (b) under their obfuscated name.
 */
public final class Z5_2 {
    private Z5_2() {
    }

    public static Q8.g_2 a(Q8.g_2 element, Q8.h_2 key) {
        return (Q8.g_2) CoroutineContext.Element.DefaultImpls.get(element, key);
    }

    public static Q8.i_2 b(Q8.g_2 element, Q8.h_2 key) {
        return Q8.j_2.of(CoroutineContext.Element.DefaultImpls.minusKey(element, key));
    }
}
