package app.request;

import app.location.LocationFix;

/**
 * One subscriber of network location. id is the subscriber's bit (1, 2, 8, 32 …); startTime is
 * when its current wait began (0 when the fix was just asked for). onLocation receives each fix,
 * or null when a round gave none.
 */
public abstract class LocationRequest {
    public final int id;
    public long startTime;
    /** The wanted interval between fixes (ms); oneShot asks for a single fix. */
    public int interval;
    public boolean oneShot;

    public LocationRequest(int id) {
        this.id = id;
    }

    public abstract void onLocation(LocationFix fix);
}
