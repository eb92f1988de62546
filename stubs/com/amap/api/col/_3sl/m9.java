// Stand-in for the AMap SDK's HTTP response (obfuscated name m9): body a, headers b, the csid
// header c and the address d it came from.
package com.amap.api.col._3sl;

import java.util.List;
import java.util.Map;

public class m9 {
    public byte[] a;
    public Map<String, List<String>> b;
    public String c;
    public String d;
}
