// Stand-in for the AMap SDK's request signer (obfuscated name J2): the timestamp and the scode.
// The signature is not rebuilt: the scode is the plainest encoding of its input, the timestamp
// followed by the signed text.
package com.amap.api.col._3sl;

import android.content.Context;

public class J2 {
    public static String b() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String d(Context context, String timestamp, String text) {
        return timestamp + text;
    }
}
