/*
 * Pairs a service class with its ServiceProvider; both fields are final and set once by the
 * constructor, with no checks.
 */
package app.adapter;

import services.ServiceProvider;

public final class ServiceBinding {
    public final Class serviceType;
    public final ServiceProvider provider;

    public ServiceBinding(Class serviceType, ServiceProvider provider) {
        this.serviceType = serviceType;
        this.provider = provider;
    }
}
