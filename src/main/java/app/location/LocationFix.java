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

    /**
     * The server's area type and subtype: areaType "3" with areaSubtype "2" or "4" are the IOD's
     * areas 3 and 4, areaType "-1" with areaSubtype "3" is indoors.
     */
    public String areaType;
    public String areaSubtype;
    /** The server's location type code; a new code passes the shake filter at once. */
    public int locationType;
    /** The server's place id ("" or null for none); a new id passes the shake filter at once. */
    public String placeId;
    /** The server's result text, recorded with the fix (event 102138). */
    public String resultText = "";
    /** Both set when the shake filter sends this held fix again in place of a newer one. */
    public boolean resent;
    public boolean shakeFiltered;

    /**
     * Where the fix came from: 1 the server ("new"), 2 the memory cache, 3 the offline cell cache,
     * 4 the offline Wi-Fi cache; 0 otherwise.
     */
    public int getSourceType() {
        if ("new".equals(source)) {
            return 1;
        } else if ("mem".equals(source)) {
            return 2;
        } else if ("file".equals(source)) {
            return 3;
        }
        return "wifioff".equals(source) ? 4 : 0;
    }

    /** Distance in metres on the WGS84 ellipsoid. */
    public double distanceTo(AmapLocation other) {
        float[] results = new float[1];
        Location.distanceBetween(f, g, other.f, other.g, results);
        return results[0];
    }

    /** The server's direction and flag texts of the fix (numbers as text; the track history parses them). */
    public String angleText;
    public String flagsText;
}
