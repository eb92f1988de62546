// Stand-in for an AMap location SDK class (obfuscated name): the ACL config, with its data store
// config a.
package com.amap.api.col._3sl;

public class Y0_2 {
    public H2_2 a;
}
