package dispatch;

import android.location.Location;

/** Geodesy helpers. Note the argument order: longitude before latitude. */
public final class GeoUtil {
    private GeoUtil() {
    }

    /** Distance in metres between two points on the WGS84 ellipsoid. */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }
}
