// Stand-in for the AMap SDK's error log (obfuscated V2_2): logs a failure of class.method.
package com.amap.api.col._3sl;

import android.util.Log;

public class V2_2 {
    public static void o(String className, String method, Throwable error) {
        Log.w("V2_2", className + "." + method, error);
    }
}
