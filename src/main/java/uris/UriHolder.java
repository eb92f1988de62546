package uris;

import android.net.Uri;

/** The Uri last handed over between the plugin's calls. */
public final class UriHolder {
    public static Uri uri;

    private UriHolder() {
    }
}
