/*
 * Base location task that starts inactive with a 1000 ms interval.
 */
package app.location;

import provider.LocationBase;

public abstract class LocationTaskBase extends LocationBase {
    public long interval;

    public LocationTaskBase() {
        active = false;
        interval = 1000L;
    }
}
