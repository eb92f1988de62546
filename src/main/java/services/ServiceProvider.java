package services;

/** Provides a service (held by app.adapter.ServiceBinding). */
public interface ServiceProvider {
}
