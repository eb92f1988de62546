// Stand-in for the AMap SDK's RTK solution record (com.amap.location.support.security.gnssrtk),
// filled by the native solver stand-in in NativeCore.
package com.amap.location.support.security.gnssrtk;

public class RtkSolM {
    /** Solution time, ms. */
    public long a;
    /** Raw solution data handed on to reports: the used satellites' residuals, metres. */
    public double[] b;
    /** Number of satellites used. */
    public int c;
    /** Latitude and longitude, degrees. */
    public double d;
    public double e;
}
