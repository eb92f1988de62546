// Stand-in for the AMap SDK's log statistics (obfuscated name n5_2): b, the records written.
package com.amap.api.col._3sl;

import java.util.Vector;

public class n5_2 {
    public static final Vector b = new Vector();
}
