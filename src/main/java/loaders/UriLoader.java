package loaders;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/** Glide's UriLoader: loads content, file and android.resource Uris through the content resolver. */
public final class UriLoader implements Loader {
    public final UriFetcherFactory factory;

    public UriLoader(UriFetcherFactory factory) {
        this.factory = factory;
    }

    @Override
    public boolean handles(Uri model) {
        String scheme = model.getScheme();
        return "file".equals(scheme) || "android.resource".equals(scheme) || "content".equals(scheme);
    }

    @Override
    public DataFetcher buildLoadData(Uri model) {
        return factory.buildUriFetcher(model);
    }
}
