package app.request;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A subscriber of platform (GPS) locations: its name, the interval (ms) and distance (m) it wants
 * between fixes, whether it drops non-plain fixes (strictFilter), and its callbacks. One class for
 * the request./listener./gnss.GpsRequest names.
 */
public abstract class GpsRequest {
    public String name;
    public long interval;
    public float distance;
    public boolean strictFilter;

    public GpsRequest() {
    }

    public GpsRequest(String name) {
        this.name = name;
    }

    public abstract void onLocation(AmapLocation location);

    /** The name the provider filter calls. */
    public void onLocationChanged(AmapLocation location) {
        onLocation(location);
    }

    /** A secondary fix (for example an assisted one) besides the main fixes; plain requests ignore it. */
    public void onSubLocation(AmapLocation location) {
    }

    /** A failed fix (the location carries the error); plain requests ignore it. */
    public void onLocationError(AmapLocation location) {
    }

    public abstract void onStatusChanged(int status, String info);

    public abstract void onProviderEnabled(String provider);

    public abstract void onProviderDisabled(String provider);
}
