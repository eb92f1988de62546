// Stand-in for the AMap location SDK's location bean (com.amap.location.support.bean.location,
// obfuscated field names kept): one fix with its provider, time, coordinates and named extras.
package com.amap.location.support.bean.location;

import java.util.HashMap;

public class AmapLocation {
    /** Provider: "gps", "network", "indoor". */
    public String a;
    /** Fix time in milliseconds. */
    public long d;
    /** Latitude in degrees. */
    public double f;
    /** Longitude in degrees. */
    public double g;
    /** Accuracy in metres. */
    public float k;
    /** Altitude in metres. */
    public double h;
    /** Speed in metres per second. */
    public float i;
    /** Bearing in degrees. */
    public float j;
    /** The location type and the error code the fix was made with. */
    public int type;
    public int errorCode;
    /** The locator that made the fix, e.g. "amapnl" for the network locator. */
    public String r;
    /** Above 0 for a fix that is not a plain platform fix (strict requests drop it). */
    public int s;

    public AmapLocation() {
    }

    public AmapLocation(String provider, int type, int errorCode) {
        this.a = provider;
        this.type = type;
        this.errorCode = errorCode;
    }

    /** The int extra stored under key, or def when there is none. */
    public int d(String key, int def) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /** Distance to other in metres; unbounded (Float.MAX_VALUE) when there is no other. */
    public float a(AmapLocation other) {
        if (other == null) {
            return Float.MAX_VALUE;
        }
        float[] results = new float[1];
        android.location.Location.distanceBetween(f, g, other.f, other.g, results);
        return results[0];
    }

    private final HashMap<String, Object> extras = new HashMap<>();

    /** The long extra stored under key, or def when there is none. */
    public long e(String key, long def) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    /** Stores a long extra under key. */
    public void i(String key, long value) {
        extras.put(key, value);
    }
}
