// Stand-in for the AMap location SDK's APS request handler (obfuscated T0_2): it keeps the context
// its requests are made in.
package com.amap.api.col._3sl;

import android.content.Context;

public class T0_2 {
    public final Context a;

    public T0_2(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("no context");
        }
        this.a = context;
    }
}
