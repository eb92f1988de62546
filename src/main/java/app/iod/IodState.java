package app.iod;

import netloc.LocationFix;

/**
 * Plain holder with no logic; fields start at Java defaults.
 */
public final class IodState {
    public long startTime;
    public int count;
    public boolean valid;
    public long lastSeenTime;
    public long firstSeenTime;
    public LocationFix parkInfo;
}
