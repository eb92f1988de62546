package fusion;

import android.os.SystemClock;

import app.location.LocationFix;

/**
 * Fuses GPS and network locations; its network side is the latest network fix and when it came
 * (elapsedRealtime ms).
 */
public final class LocationFusion {
    private static final LocationFusion INSTANCE = new LocationFusion();

    public volatile LocationFix netLocation;
    public volatile long netLocationTime;

    public static LocationFusion getInstance() {
        return INSTANCE;
    }

    public void updateNetLocation(LocationFix fix) {
        if (fix != null) {
            netLocation = fix;
            netLocationTime = SystemClock.elapsedRealtime();
        }
    }
}
