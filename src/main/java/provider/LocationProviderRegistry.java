package provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The locator classes a client's locator manager runs, by locator id ("2", "3", "5", "6"). */
public final class LocationProviderRegistry {
    private LocationProviderRegistry() {
    }

    public static final Map<String, Class<?>> locatorClasses = new ConcurrentHashMap<>();
}
