/*
 * Names a preference. Equality and hash use the name alone, so keys that FileConnection.read
 * rebuilds from stored strings match the keys callers make.
 */
package datastore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Preferences.Key: a preference's name.
 */
public final class PreferencesKey {
    public final String name;

    public PreferencesKey(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PreferencesKey && name.equals(((PreferencesKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        // FileConnection.write stores this text as the map key.
        return name;
    }
}
