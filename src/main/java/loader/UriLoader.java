/*
 * Decides by the Uri's scheme alone and passes an accepted Uri unchanged to the factory; any other
 * model gives null.
 */
package loader;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Loads file, content and android.resource Uris through the factory's fetchers (Glide's UriLoader).
 */
public class UriLoader implements ModelLoader {
    public final UriFetcherFactory factory;

    public UriLoader(UriFetcherFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean handles(Object model) {
        if (!(model instanceof Uri)) {
            return false;
        }
        String scheme = ((Uri) model).getScheme();
        // Matching is exact and case-sensitive, so a null scheme or an upper-case FILE is
        // rejected.
        return "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
    }

    @Override
    public DataFetcher buildLoadData(Object model) {
        // handles runs again here, so callers need not check it first.
        return handles(model) ? factory.buildUriFetcher((Uri) model) : null;
    }
}
