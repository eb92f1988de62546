package N8;

import java.util.Map;

import collections.MapUtils;

/** Kotlin's map builders under their shrunk name. */
public class w_2 {
    /** mapOf(pairs): an ordered map. */
    public static Map c(M8.c... pairs) {
        return MapUtils.mapOf(pairs);
    }
}
