// Stand-in for the AMap SDK's network set-up (obfuscated name k5_2): a holds the one instance,
// whose a(Context) keeps the application context the SDK's requests are made with.
package com.amap.api.col._3sl;

import android.content.Context;

public class k5_2 {
    public static final k5_2 a = new k5_2();
    public Context context;

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }
}
