package k0;

/**
 * Preferences.Key: a preference's name.
 */
public final class d_2 {
    public final String name;

    public d_2(String name) {
        Z8.h_2.e(name, "name");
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
