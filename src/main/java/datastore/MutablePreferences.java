package datastore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MutablePreferences: the map {@code preferencesMap} of keys to values. Frozen once a store has
 * it, then it refuses changes.
 */
public final class MutablePreferences {
    public final Map preferencesMap;
    private final AtomicBoolean frozen;

    public MutablePreferences(Map preferences, boolean frozen) {
        this.preferencesMap = preferences;
        this.frozen = new AtomicBoolean(frozen);
    }

    public final void checkNotFrozen() {
        if (frozen.get()) {
            throw new IllegalStateException("Do mutate preferences once returned to DataStore.");
        }
    }

    /** Sets key to value; a null value removes the key. */
    public final void set(PreferencesKey key, Object value) {
        checkNotFrozen();
        if (value == null) {
            preferencesMap.remove(key);
        } else {
            preferencesMap.put(key, value);
        }
    }

    public final void freeze() {
        frozen.set(true);
    }

    /** toMutablePreferences: an unfrozen copy. */
    public final MutablePreferences copy() {
        return new MutablePreferences(new LinkedHashMap(preferencesMap), false);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutablePreferences && preferencesMap.equals(((MutablePreferences) other).preferencesMap);
    }

    @Override
    public int hashCode() {
        return preferencesMap.hashCode();
    }
}
