// Stand-in for the AMap SDK's product info (obfuscated y7): product name, SDK version and whether
// the location part is included.
package com.amap.api.col._3sl;

public class y7 {
    public final String product;
    public final String version;
    public final boolean location;

    public y7(String product, String version, boolean location) {
        this.product = product;
        this.version = version;
        this.location = location;
    }
}
