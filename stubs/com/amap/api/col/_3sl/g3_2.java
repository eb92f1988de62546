// Stand-in for the AMap SDK's auth request (obfuscated g3_2). The licence check stays in force:
// the app's key (meta-data com.amap.api.v2.apikey) must be present, and AMap's auth server cannot
// be reached here, so every request ends in a refusal passed to the callback.
package com.amap.api.col._3sl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class g3_2 {
    public static void f(Context context, y7 product, String items, Z5_2 callback) {
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            key = info.metaData == null ? null : info.metaData.getString("com.amap.api.v2.apikey");
        } catch (Exception e) {
            callback.a(false, null, e);
            return;
        }
        if (key == null || key.isEmpty()) {
            callback.a(false, null, new SecurityException("no AMap key for " + product.product + " " + items));
            return;
        }
        callback.a(false, null, new java.io.IOException("auth server unreachable"));
    }
}
