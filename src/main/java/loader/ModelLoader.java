package loader;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Turns a model (a Uri, a resource id, ...) into a fetcher of its data (Glide's ModelLoader).
 */
public interface ModelLoader {
    boolean handles(Object model);

    /** The fetcher for model, or null when this loader cannot load it. */
    DataFetcher buildLoadData(Object model);
}
