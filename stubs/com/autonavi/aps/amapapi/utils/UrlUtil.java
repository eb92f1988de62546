// Stand-in for the AMap location SDK's URL router (com.autonavi.aps.amapapi.utils): AMap's own
// hosts are routed (and then signed); the routed address is the URL itself (kind 0) or its
// host (kind 1), as no other route exists here.
package com.autonavi.aps.amapapi.utils;

import android.content.Context;
import android.net.Uri;

public class UrlUtil {
    public static boolean isNeedTransform(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (host.equals("amap.com") || host.endsWith(".amap.com"));
    }

    public static String urlTransform(Context context, int kind, String url) {
        return kind == 1 ? Uri.parse(url).getHost() : url;
    }
}
