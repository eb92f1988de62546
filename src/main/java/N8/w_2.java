package N8;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Kotlin's map builders (MapsKt) under their obfuscated name.
 */
public final class w_2 {
    private w_2() {
    }

    /** mapOf(vararg pairs): keeps the pairs' order, a later pair with the same key wins. */
    public static Map c(M8.c... pairs) {
        Map map = new LinkedHashMap(pairs.length * 2);
        for (M8.c pair : pairs) {
            map.put(pair.a, pair.b);
        }
        return map;
    }
}
