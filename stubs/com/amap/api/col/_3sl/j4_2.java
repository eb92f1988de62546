// Stand-in for the AMap SDK's HTTP request (obfuscated name j4_2): headers y, url z, host A and
// body B, with the proxy, timeouts and protocol it is sent with.
package com.amap.api.col._3sl;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

public class j4_2 {
    public Map<String, String> y = new HashMap<>();
    public String z;
    public String A;
    public byte[] B;
    public Proxy proxy;
    public int connectionTimeout;
    public int soTimeout;
    public R8_2 protocol;

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setConnectionTimeout(int timeoutMs) {
        this.connectionTimeout = timeoutMs;
    }

    public void setSoTimeout(int timeoutMs) {
        this.soTimeout = timeoutMs;
    }

    public void setHttpProtocol(R8_2 protocol) {
        this.protocol = protocol;
    }
}
