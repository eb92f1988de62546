package fence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The running fence tasks (fencetask.FenceTask) by id. */
public final class FenceRegistry {
    private FenceRegistry() {
    }

    public static final Map tasks = new ConcurrentHashMap();
}
