package util;

import app.location.LocationFix;
import app.location.model.LocationRecord;
import app.location.model.LocationStats;

import com.autonavi.jni.location.security.NativeCore;

import state.LocateState;

import java.util.HashMap;

/**
 * Picks an offline position. Trusted access points (conf above 60) give the centre of their cached
 * positions weighted by signal strength; without one, a trusted cell gives its cached position.
 */
public final class LocationPicker {
    private LocationPicker() {
    }

    /**
     * Returns the fix, sourced "wifioff" or "file", or null when nothing trusted is cached.
     * sourceFlags does not narrow the pick; OfflineLocator.locate judges it.
     */
    public static LocationFix pick(LocationRecord cell, LocateState wifi, int sourceFlags) {
        double sumWeight = 0;
        double lat = 0;
        double lng = 0;
        double accuracy = 0;
        if (wifi != null && wifi.stats != null) {
            for (Object value : ((HashMap) wifi.stats).values()) {
                LocationStats ap = (LocationStats) value;
                if (!ap.enabled || ap.elapsed <= 60) {
                    continue;
                }
                // Field strength from the RSSI in dBm: -50 weighs ten times -70.
                double weight = Math.pow(10, ap.count / 20.0);
                lat += weight * NativeCore.cd(ap.status) / 1e6;
                lng += weight * NativeCore.cd(ap.sequence) / 1e6;
                accuracy += weight * ap.accuracy;
                sumWeight += weight;
            }
        }
        LocationFix fix = new LocationFix();
        if (sumWeight > 0) {
            fix.setLatitude(lat / sumWeight);
            fix.setLongitude(lng / sumWeight);
            fix.k = (float) (accuracy / sumWeight);
            fix.source = "wifioff";
        } else if (cell != null && cell.enabled && cell.source > 60) {
            fix.setLatitude(NativeCore.cd(cell.encodedLat) / 1e6);
            fix.setLongitude(NativeCore.cd(cell.encodedLon) / 1e6);
            fix.k = cell.radius;
            fix.source = "file";
        } else {
            return null;
        }
        fix.d = System.currentTimeMillis();
        return fix.isValid() ? fix : null;
    }
}
