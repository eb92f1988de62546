package loader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the most recently used models up to maxSize entries (Glide's ModelCache).
 */
public class LoaderCache extends LinkedHashMap<Object, Object> {
    public final long maxSize;

    public LoaderCache(long maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
        return size() > maxSize;
    }
}
