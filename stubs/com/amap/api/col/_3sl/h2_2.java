// Stand-in for the AMap SDK's settings helper (obfuscated h2_2): the product info and the cached
// values of the auth reply, kept in the "AMapManifest" shared preferences.
package com.amap.api.col._3sl;

import android.content.Context;

public class h2_2 {
    public static final String PREFS = "AMapManifest";

    /** The location SDK's product info; location tells whether the location part is included. */
    public static y7 h(boolean location) {
        return new y7("loc", "6.4.0", location);
    }

    /** The cached value under key, or null. */
    public static Object i(Context context, String key) {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void j(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
