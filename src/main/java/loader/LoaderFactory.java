package loader;

/**
 * Builds a model loader, taking the loaders it delegates to from the registry (Glide's
 * ModelLoaderFactory).
 */
public interface LoaderFactory {
    ModelLoader build(LoaderRegistry registry);
}
