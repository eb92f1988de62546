package M8;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Kotlin's Lazy (synchronized) under its obfuscated name: a is the value.
 */
public final class h_2 {
    private final Lazy lazy;

    public h_2(Y8.a_2 initializer) {
        this.lazy = LazyKt.lazy(initializer);
    }

    public Object a() {
        return lazy.getValue();
    }

    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}
