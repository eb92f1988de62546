package loader;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/** Builds the fetcher that opens one local Uri. */
public interface UriFetcherFactory {
    DataFetcher buildUriFetcher(Uri uri);
}
