// Stand-in for the AMap location SDK's core constants and error log (com.autonavi.aps.amapapi.utils).
package com.autonavi.aps.amapapi.utils;

import android.util.Log;

public class CoreUtil {
    /** The HTTP timeout in milliseconds. */
    public static int iTo = 30000;
    /** The location engine's version. */
    public static String ENGINE_VERSION = "5.3";

    public static void reportError(Throwable error, String className, String method) {
        Log.w("CoreUtil", className + "." + method, error);
    }
}
