package app.location;

import android.location.Location;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A network or offline fix. source tells where a network fix came from: "new" (the server), "mem"
 * (the memory cache), "file" (the offline cell cache) or "wifioff" (the offline Wi-Fi cache).
 */
public class LocationFix extends AmapLocation {
    public String source;

    public LocationFix() {
        a = "network";
    }

    public void setLatitude(double latitude) {
        f = latitude;
    }

    public void setLongitude(double longitude) {
        g = longitude;
    }

    /** True for coordinates on the globe other than 0,0. */
    public boolean isValid() {
        return f >= -90.0 && f <= 90.0 && g >= -180.0 && g <= 180.0 && !(f == 0.0 && g == 0.0);
    }

    /** Distance in metres on the WGS84 ellipsoid. */
    public double distanceTo(AmapLocation other) {
        float[] results = new float[1];
        Location.distanceBetween(f, g, other.f, other.g, results);
        return results[0];
    }
}
