// Stand-in for the AMap location SDK's preference reader (obfuscated name).
package com.amap.api.col._3sl;

import android.content.Context;

public final class i1_2 {
    private i1_2() {}

    /** The boolean under key in the SDK's preferences, def when unset or without a context. */
    public static boolean o(Context context, String key, boolean def) {
        if (context == null) {
            return def;
        }
        return context.getSharedPreferences("amap_location", 0).getBoolean(key, def);
    }
}
