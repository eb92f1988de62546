// Stand-in for the AMap SDK's older HTTP sender (obfuscated name L5_2): the same send as s8_2.n.
package com.amap.api.col._3sl;

public class L5_2 {
    public static m9 d(j4_2 request) throws e2_2 {
        return s8_2.n(request);
    }
}
