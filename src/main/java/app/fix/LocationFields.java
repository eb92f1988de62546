package app.fix;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Copies a fix's provider, time, position and motion into another AmapLocation.
 */
public final class LocationFields {
    private LocationFields() {
    }

    public static void fill(AmapLocation target, AmapLocation source) {
        target.a = source.a;
        target.d = source.d;
        target.f = source.f;
        target.g = source.g;
        target.h = source.h;
        target.i = source.i;
        target.j = source.j;
        target.k = source.k;
    }
}
