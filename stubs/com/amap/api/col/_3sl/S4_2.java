// Stand-in for an R8-merged class of the AMap location SDK (obfuscated name): the sensor tracker
// that fans accelerometer and gyroscope samples out to the ISensorListenerDelegates in a, and
// keeps the low-pass gravity estimate (i), the linear acceleration (e, f, g), the running sum and
// count of its magnitude (j, l), their last mean (h) and the last sampling time (k).
package com.amap.api.col._3sl;

import java.util.ArrayList;

public class S4_2 {
    public final ArrayList a = new ArrayList();
    public double e;
    public double f;
    public double g;
    public double h;
    public final double[] i = new double[3];
    public double j;
    public long k;
    public long l;
}
