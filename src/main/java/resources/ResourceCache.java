package resources;

import java.util.HashMap;
import java.util.Map;

/** Resources the engine loaded, by name; guarded by locks.SyncLocks.LOCK, cleared at app exit. */
public final class ResourceCache {
    private ResourceCache() {
    }

    public static final Map<String, Object> entries = new HashMap<>();

    public static void clear() {
        entries.clear();
    }
}
