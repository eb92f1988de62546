package collection;

import java.util.Collections;
import java.util.Map;

import tuples.MapEntry;

public final class MapUtil {
    private MapUtil() {
    }

    /** Kotlin's mapOf(pair): an unmodifiable map of one entry. */
    public static Map singletonMap(MapEntry entry) {
        return Collections.singletonMap(entry.first, entry.second);
    }
}
