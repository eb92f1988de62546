// Stand-in for an AMap location SDK class (obfuscated name): holder of the process-wide ACL config.
package com.amap.api.col._3sl;

public final class i4_2 {
    private i4_2() {}

    public static volatile Y0_2 e;
}
