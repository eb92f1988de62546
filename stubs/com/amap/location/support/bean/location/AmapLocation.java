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
    /** The fix's detail code (for example 768 or 770 for fixes some consumers skip). */
    public int c_2;

    /** True for a fix with a position: coordinates in range and not both zero. */
    public static boolean h(AmapLocation location) {
        return location != null && location.f >= -90.0D && location.f <= 90.0D && location.g >= -180.0D
                && location.g <= 180.0D && !(location.f == 0.0D && location.g == 0.0D);
    }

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

    /** Indoor/outdoor scene and its confidence, as the IOD tagged the fix. */
    public int t;
    public int u;
    /** Area detail of a network fix, which the IOD copies onto other fixes. */
    public String v;

    /** The extra stored under key, or null. */
    public Object b(String key) {
        return extras.get(key);
    }

    /** True when an extra is stored under key. */
    public boolean g(String key) {
        return extras.containsKey(key);
    }

    /** Stores a byte[] extra under key. */
    public void i(String key, byte[] value) {
        extras.put(key, value);
    }

    /** Stores a String extra under key. */
    public void i(String key, String value) {
        extras.put(key, value);
    }

    /** Fix time since boot in nanoseconds. */
    public long e;
    /** Vertical accuracy (m), speed accuracy (m/s), bearing accuracy (degrees); 0 when unknown. */
    public float l;
    public float m;
    public float n;
}
