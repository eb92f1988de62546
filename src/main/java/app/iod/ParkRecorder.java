package app.iod;

import app.request.LocationRequest;

/**
 * The IOD discerner's park request: a repeating network request that fetches area and park info
 * while the scene is indoor. active tells whether request is registered with the network locator.
 */
public final class ParkRecorder {
    public Object owner;
    public LocationRequest request;
    public boolean active;
}
