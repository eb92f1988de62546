package services;

/** Loads the implementation type of an API (held by app.adapter.ServiceTriple). */
public interface ImplementationLoader {
}
