// Stand-in for the AMap SDK's HTTP failure (obfuscated name e2_2): message a, status text i,
// code f (the HTTP status, 0 when none came) and kind g (1 no reply, 2 an error status).
package com.amap.api.col._3sl;

public class e2_2 extends Exception {
    public final String a;
    public final String i;
    public final int f;
    public final int g;

    public e2_2(String message, String statusText, int code, int kind) {
        super(message);
        this.a = message;
        this.i = statusText;
        this.f = code;
        this.g = kind;
    }
}
