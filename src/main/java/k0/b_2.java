package k0;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MutablePreferences: the map {@code a} of keys to values. Frozen once a store has it, then it
 * refuses changes.
 */
public final class b_2 {
    public final Map a;
    private final AtomicBoolean frozen;

    public b_2(Map preferences, boolean frozen) {
        this.a = preferences;
        this.frozen = new AtomicBoolean(frozen);
    }

    /** checkNotFrozen. */
    public final void b() {
        if (frozen.get()) {
            throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
        }
    }

    /** Sets key to value; a null value removes the key. */
    public final void d(d_2 key, Object value) {
        b();
        if (value == null) {
            a.remove(key);
        } else {
            a.put(key, value);
        }
    }

    public final void freeze() {
        frozen.set(true);
    }

    /** toMutablePreferences: an unfrozen copy. */
    public final b_2 copy() {
        return new b_2(new LinkedHashMap(a), false);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof b_2 && a.equals(((b_2) other).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
