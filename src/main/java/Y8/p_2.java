package Y8;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Kotlin's Function2 under its obfuscated name: g is invoke. Called by Kotlin's own code as a
 * suspend function, its continuation is handed on as one of these.
 */
public interface p_2 extends Function2<Object, Object, Object> {
    Object g(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        if (second instanceof Continuation && !(second instanceof Q8.d_2)) {
            second = S8.c.of((Continuation) second);
        }
        return R8.a_2.toKotlin(g(first, second));
    }
}
