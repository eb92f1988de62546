package loaders;

/** Builds a model loader for Glide's registry; teardown runs when the registry drops it. */
public interface LoaderFactory {
    Loader buildLoader(EventReporter registry);

    void teardown();
}
