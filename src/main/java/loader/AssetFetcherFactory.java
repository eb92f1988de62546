package loader;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;

/** Builds the fetcher that opens one asset path. */
public interface AssetFetcherFactory {
    DataFetcher buildFetcher(AssetManager manager, String path);
}
