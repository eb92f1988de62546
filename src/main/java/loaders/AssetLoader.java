package loaders;

import android.content.res.AssetManager;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/** Glide's AssetUriLoader: loads file:///android_asset/... Uris through the asset manager. */
public final class AssetLoader implements Loader {
    private static final String PREFIX = "file:///android_asset/";

    public final int kind;
    public final AssetManager assetManager;
    public final AssetFetcherFactory factory;

    public AssetLoader(int kind, AssetManager assetManager, AssetFetcherFactory factory) {
        this.kind = kind;
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public boolean handles(Uri model) {
        return "file".equals(model.getScheme()) && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    /** The asset path is everything after the android_asset prefix. */
    @Override
    public DataFetcher buildLoadData(Uri model) {
        return factory.buildFetcher(assetManager, model.toString().substring(PREFIX.length()));
    }
}
