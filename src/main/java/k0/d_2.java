package k0;

import kotlin.jvm.internal.Intrinsics;

/**
 * Preferences.Key: a preference's name.
 */
public final class d_2 {
    public final String name;

    public d_2(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d_2 && name.equals(((d_2) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
