package app.iod;

import app.location.LocationFix;

/**
 * The network-location shake filter's state (LocationFilterTask); fields start at Java defaults.
 */
public final class IodState {
    public long startTime;
    public int filterCode;
    public boolean enabled;
    public long lastAcceptTime;
    public long lowAccuracySince;
    public LocationFix lastLocation;
}
