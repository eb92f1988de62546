package Y8;

import kotlin.jvm.functions.Function2;

/**
 * Kotlin's Function2 under its obfuscated name: g is invoke.
 */
public interface p_2 extends Function2<Object, Object, Object> {
    Object g(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return g(first, second);
    }
}
