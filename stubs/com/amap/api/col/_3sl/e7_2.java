// Stand-in for the AMap SDK's proxy lookup (obfuscated name e7_2): the system HTTP proxy from
// the http.proxyHost/http.proxyPort properties, or null for a direct connection.
package com.amap.api.col._3sl;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class e7_2 {
    /** The MD5 of the bytes as lower-case hex (the log store's record key). */
    public static String h(byte[] data) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(data);
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Proxy H(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return null;
        }
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}
