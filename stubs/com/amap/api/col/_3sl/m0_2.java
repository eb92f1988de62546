// Stand-in for the AMap location client's listener entry (obfuscated name m0_2): a is the request
// whose callbacks the client fans fixes out to.
package com.amap.api.col._3sl;

import app.request.GpsRequest;

public class m0_2 {
    public GpsRequest a;

    public m0_2(GpsRequest a) {
        this.a = a;
    }
}
