package N8;

import java.util.Map;

import collections.MapUtils;

/**
 * Kotlin's map builders (MapsKt) under their obfuscated name.
 */
public final class w_2 {
    private w_2() {
    }

    /** mapOf(vararg pairs): keeps the pairs' order, a later pair with the same key wins. */
    public static Map c(M8.c... pairs) {
        return MapUtils.mapOf(pairs);
    }
}
