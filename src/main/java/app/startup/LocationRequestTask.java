/*
 * Carries one location request from LocationService to its ProviderGate: a type, an interval, a
 * minimum distance and whether the request came from the main thread. When run, it translates the
 * type into the provider's code, issues the request under the gate's lock, and optionally asks the
 * sensor proxy for mode 2. It needs owner.provider and its client, which InitThread sets.
 */
package app.startup;

import app.gate.ProviderGate;
import sensors.SensorProxy;

import dispatch.Logger;

public final class LocationRequestTask implements Runnable {
    public final LocationService owner;
    public final int requestType;

    public final long interval;
    public final float distance;
    public final boolean requestFromMain;

    public LocationRequestTask(LocationService locationManager,
                               int locationType,
                               long intervalMillis,
                               float minDistance,
                               boolean fromMainThread) {
        this.owner = locationManager;
        this.requestType = locationType;
        this.interval = intervalMillis;
        this.distance = minDistance;
        this.requestFromMain = fromMainThread;
    }

    @Override
    public final void run() {
        // Map the request type to the provider's internal type
        int REQUEST_TASK;
        // Worked mapping: 1 gives 2, 2 gives 1, 3 and 4 give 7, and any other value (0, 5,
        // negative) gives 0.
        switch (this.requestType) {
            case 1:
                REQUEST_TASK = 2;
                break;
            case 2:
                REQUEST_TASK = 1;
                break;
            case 3:
            case 4:
                REQUEST_TASK = 7;
                break;
            default:
                REQUEST_TASK = 0;
        }

        long interval = this.interval;
        float distance = this.distance;
        boolean triggeredFromMain = this.requestFromMain;

        ProviderGate provider = this.owner.provider;
        // Setting requesting and making the request happen together under the gate's lock, so
        // other code synchronized on the gate cannot interleave.
        synchronized (provider) {
            provider.requesting = true;
            // The chained getClass() only throws NullPointerException if a link in the chain is
            // null.
            provider.client.request.options.target.getClass();
            provider.request(interval, REQUEST_TASK, distance);
            if (triggeredFromMain) {
                SensorProxy.INSTANCE.request(2);
            }
            // Always logs requesting, which is true at this point, followed by the literal
            // ",false".
            Logger.debug("locprovider",
                    "requestFromMain:" + provider.requesting + ",false");
        }
    }
}
