// Stand-in for the AMap SDK's HTTP protocol choice (obfuscated enum R8_2).
package com.amap.api.col._3sl;

public enum R8_2 {
    HTTP,
    HTTPS
}
