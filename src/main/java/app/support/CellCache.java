package app.support;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The most recent cells of a session by key, at most capacity of them.
 */
public class CellCache extends LinkedHashMap<Object, Object> {
    public final int capacity;

    public CellCache(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > capacity;
    }
}
