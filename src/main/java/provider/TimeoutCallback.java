package provider;

import com.amap.location.support.bean.location.AmapLocation;

import listeners.LocationListener;

/**
 * What one of a client's sources (kind 100 the network location manager, 300 the locator
 * manager, 500 the specific fences) reports to the client: fixes and timeouts.
 */
public final class TimeoutCallback implements LocationListener {
    public final int kind;
    public final LocationClientBase client;

    public TimeoutCallback(int kind, LocationClientBase client) {
        this.kind = kind;
        this.client = client;
    }

    /** A fix of the source; a null one is an error. Dropped once the client is stopped. */
    @Override
    public void onLocation(AmapLocation location) {
        if (client.stopped) {
            return;
        }
        if (location != null) {
            client.onLocation(location);
        } else {
            client.onLocationError(null);
        }
    }

    /** The source had no fix in time. */
    public void onTimeout() {
        if (!client.stopped) {
            client.onTimeout();
        }
    }
}
