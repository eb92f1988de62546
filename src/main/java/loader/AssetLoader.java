/*
 * Which constructor ran decides the form: a non-null resources selects the resource-id path in
 * both handles and buildLoadData, and otherwise the asset path with its fetcher factory is used.
 */
package loader;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Two Glide loaders in one: with an AssetManager it loads file:///android_asset/ Uris
 * (AssetUriLoader); with Resources it turns a resource id into its android.resource Uri and hands
 * that to uriLoader (ResourceLoader).
 */
public class AssetLoader implements ModelLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    public final int kind;
    public AssetManager assetManager;
    public AssetFetcherFactory factory;
    public Resources resources;
    public ModelLoader uriLoader;

    public AssetLoader(int kind, AssetManager assetManager, AssetFetcherFactory factory) {
        this.kind = kind;
        this.assetManager = assetManager;
        this.factory = factory;
    }

    public AssetLoader(Resources resources, ModelLoader uriLoader) {
        // The resource form always gets kind 1; no method here reads kind.
        this.kind = 1;
        this.resources = resources;
        this.uriLoader = uriLoader;
    }

    @Override
    public boolean handles(Object model) {
        if (resources != null) {
            return model instanceof Integer;
        }
        if (!(model instanceof Uri)) {
            return false;
        }
        Uri uri = (Uri) model;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public DataFetcher buildLoadData(Object model) {
        // Checking here means a model this loader doesn't take gives null instead of a cast error.
        if (!handles(model)) {
            return null;
        }
        if (resources == null) {
            return factory.buildFetcher(assetManager, model.toString().substring(ASSET_PREFIX.length()));
        }
        int id = (Integer) model;
        Uri uri;
        try {
            uri = Uri.parse("android.resource://" + resources.getResourcePackageName(id) + '/'
                    + resources.getResourceTypeName(id) + '/' + resources.getResourceEntryName(id));
        } catch (Resources.NotFoundException e) {
            // An id that resources doesn't know gives null, just like a model this loader doesn't
            // handle.
            return null;
        }
        // The result comes from uriLoader, so it is null whenever that loader can't take the Uri.
        return uriLoader.buildLoadData(uri);
    }
}
