package N8;

import java.util.Map;

/**
 * Kotlin's map builders (MapsKt) under their obfuscated name.
 */
public final class w_2 {
    private w_2() {
    }

    /** mapOf(vararg pairs). */
    public static Map c(M8.c... pairs) {
        return collections.MapUtils.mapOf(pairs);
    }
}
