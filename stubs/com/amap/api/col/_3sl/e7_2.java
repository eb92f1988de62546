// Stand-in for the AMap SDK's proxy lookup (obfuscated name e7_2): the system HTTP proxy from
// the http.proxyHost/http.proxyPort properties, or null for a direct connection.
package com.amap.api.col._3sl;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class e7_2 {
    public static Proxy H(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return null;
        }
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }
}
