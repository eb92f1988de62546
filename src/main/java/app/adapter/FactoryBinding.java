/*
 * Pairs an API class with the ServiceFactory for it; both fields are set once in the constructor
 * and never change.
 */
package app.adapter;

import services.ServiceFactory;

public final class FactoryBinding {
    public final Class apiType;
    public final ServiceFactory factory;

    public FactoryBinding(Class apiType, ServiceFactory factory) {
        this.apiType = apiType;
        this.factory = factory;
    }
}
