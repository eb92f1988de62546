// Stand-in for a builder class of the AMap SDK (obfuscated name): it holds the parts
// app.util.BuilderFieldHolder copies.
package com.amap.api.col._3sl;

public class E_2 {
    public Object b;
    public Object c_2;
    public Object d;
}
