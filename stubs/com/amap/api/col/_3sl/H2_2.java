// Stand-in for an AMap location SDK class (obfuscated name): the data store config (a: its path).
package com.amap.api.col._3sl;

public class H2_2 {
    public String a;
}
