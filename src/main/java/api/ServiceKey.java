package api;

/** The key an API's connections are held under (its name). */
public final class ServiceKey {
    public final String name;

    public ServiceKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceKey && ((ServiceKey) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
