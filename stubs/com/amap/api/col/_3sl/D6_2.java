// Stand-in for the AMap SDK's error recorder (obfuscated name D6_2): keeps module, place and error
// of each failure and logs it.
package com.amap.api.col._3sl;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class D6_2 {
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static void a(String module, String place, Throwable error) {
        records.add(module + "/" + place + ": " + error);
        Log.w("AmapError", module + "/" + place, error);
    }
}
