/*
 * Holds an API class, the implementation class chosen for it and the ImplementationLoader; all
 * three are final and stored as given, nulls included.
 */
package app.adapter;

import services.ImplementationLoader;

public final class ServiceTriple {
    public final Class apiType;
    public final Class implType;
    public final ImplementationLoader loader;

    public ServiceTriple(Class apiType, Class implType, ImplementationLoader loader) {
        this.apiType = apiType;
        this.implType = implType;
        this.loader = loader;
    }
}
