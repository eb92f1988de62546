package loader;

/**
 * Builds a model loader, taking the loaders it delegates to from the registry (Glide's
 * ModelLoaderFactory).
 */
public interface LoaderFactory {
    ModelLoader build(LoaderRegistry registry);

    /** Called when the registry drops this factory; there is nothing to free unless overridden. */
    default void teardown() {
    }
}
