// Stand-in for the AMap SDK's ManifestConfig (obfuscated W): the settings the auth server hands out
// ("cache_control" and "parm_control"), applied here and cached for the next start.
package com.amap.api.col._3sl;

import android.content.Context;

import org.json.JSONObject;

public class W {
    public static Context c;
    /** The applied blocks, null until applied. */
    public static JSONObject cacheControl;
    public static JSONObject parmControl;

    public W(Context context) {
        c = context;
    }

    public static void e(JSONObject cacheControl) {
        W.cacheControl = cacheControl;
    }

    public static void g(JSONObject parmControl) {
        W.parmControl = parmControl;
    }
}
