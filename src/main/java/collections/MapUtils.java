package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.MapEntry;

public final class MapUtils {
    private MapUtils() {
    }

    /** An ordered map of the given entries; a later entry replaces an earlier one with its key. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> mapOf(MapEntry... entries) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (MapEntry entry : entries) {
            map.put((K) entry.first, (V) entry.second);
        }
        return map;
    }
}
