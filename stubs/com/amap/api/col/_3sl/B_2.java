// Stand-in for the AMap location client's api holder (obfuscated name B_2): a is the client's
// statistics (J1_2) the engine flags once it is up.
package com.amap.api.col._3sl;

public class B_2 {
    public Object a;

    public B_2(Object a) {
        this.a = a;
    }
}
