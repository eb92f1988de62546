package services;

/** Builds the implementation of an API type (held by app.adapter.FactoryBinding). */
public interface ServiceFactory {
}
