// Stand-in for an AMap location SDK class (obfuscated name): the network-location client's
// environment, its target SDK (a) and the flag read at init (b).
package com.amap.api.col._3sl;

public class l5_2 {
    public int a;
    public boolean b;
}
