// Stand-in for androidx.media3.datasource.DataSpec (media3 is served only as AARs).
package androidx.media3.datasource;

import android.net.Uri;

/** Where to read media bytes from. */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
