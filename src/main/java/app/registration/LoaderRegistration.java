package app.registration;

/** What app.loader.LoaderFactory builds for one target id. */
public interface LoaderRegistration {
}
