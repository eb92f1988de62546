package x0;

import android.net.Uri;

/** Where to read media bytes from (DataSpec). */
public final class k_2 {
    public final Uri a;

    public k_2(Uri uri) {
        this.a = uri;
    }
}
