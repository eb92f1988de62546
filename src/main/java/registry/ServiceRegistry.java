package registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Services registered by name (for example "indoor"); lookup gives null for an unknown name. */
public final class ServiceRegistry {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public Object lookup(String name) {
        return services.get(name);
    }
}
