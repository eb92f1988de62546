package components;

import java.util.HashSet;
import java.util.Set;

/** A set filled from providers: pending until resolve, then resolved holds the values. */
public class DeferredSet {
    public Set<Object> pending = new HashSet<>();
    public volatile Set<Object> resolved;

    public synchronized void resolve() {
        Set<Object> values = new HashSet<>();
        for (Object p : pending) {
            values.add(((inject.ValueProvider) p).get());
        }
        pending = null;
        resolved = values;
    }
}
