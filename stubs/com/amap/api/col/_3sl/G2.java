// Stand-in for the AMap SDK's key helper (obfuscated name G2): the licence key from the app's
// manifest meta-data "com.amap.api.v2.apikey" ("" when the app has none; no key is made up) and
// the signing certificate's SHA1 with the package name.
package com.amap.api.col._3sl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class G2 {
    public static String f(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData == null ? null : info.metaData.getString("com.amap.api.v2.apikey");
            return key == null ? "" : key;
        } catch (Exception e) {
            return "";
        }
    }

    public static String i(Context context) {
        StringBuilder sha1 = new StringBuilder();
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                for (byte b : MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray())) {
                    sha1.append(String.format("%02X:", b));
                }
                sha1.setLength(sha1.length() - 1);
            }
        } catch (Exception ignored) {
        }
        return sha1 + ";" + context.getPackageName();
    }
}
