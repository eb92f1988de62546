package loaders;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/** A Glide model loader for Uri models: whether it takes the model, and the fetcher for it. */
public interface Loader {
    boolean handles(Uri model);

    DataFetcher buildLoadData(Uri model);
}
