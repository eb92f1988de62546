package app.gate;

import app.cloudconfig.ProviderCallback;
import app.location.CloudLocationClient;
import app.request.GpsRequest;

import provider.LocationClientBase;
import provider.ProviderTask;

import com.amap.api.col._3sl.Q0_2;

import platform.LocationService;

/**
 * The engine's location gate (ProviderCallback kind 5): while enabled it forwards fixes to
 * delegate; bestSource is the best source rank seen (Integer.MAX_VALUE after an indoor fix); while
 * timeoutEnabled each fix re-arms timeoutTask on handler 20 s later.
 */
public final class ProviderGate {
    public volatile boolean enabled;
    public GpsRequest delegate;
    public int bestSource;
    public boolean timeoutEnabled;
    public Q0_2 handler;
    public Runnable timeoutTask;

    // The engine's cloud provider (InitThread: provider.LocationProvider is this gate).
    /** 1 while a request is on, 0 when stopped. */
    public int state;
    public boolean started;
    /** The provider type of the last request (-1 before one). */
    public int lastType;
    public boolean requesting;
    /** Kind 5 over this gate: what the client reports its fixes to. */
    public ProviderCallback callback;
    /** Kind 0: starts the client's request; kind 1: the no-fix timeout. */
    public ProviderTask firstTask;
    public ProviderTask secondTask;
    public CloudLocationClient client;

    /** Records the request on the client, posts its start and arms the 20 s no-fix timeout. */
    public synchronized void request(long interval, int type, float distance) {
        LocationClientBase.Options options = client.request.options;
        options.interval = interval;
        options.type = type;
        options.distance = distance;
        client.stopped = false;
        lastType = type;
        started = true;
        state = 1;
        handler.M(firstTask);
        handler.I(firstTask);
        timeoutTask = secondTask;
        timeoutEnabled = true;
        handler.M(secondTask);
        handler.K(secondTask, ProviderTask.TIMEOUT_MS);
    }

    /** Drops the pending tasks and stops the client's sources and the GPS request. */
    public synchronized void stop() {
        started = false;
        requesting = false;
        state = 0;
        timeoutEnabled = false;
        if (handler != null) {
            handler.M(firstTask);
            handler.M(secondTask);
        }
        if (client != null) {
            client.stopLocation();
        }
        if (callback != null) {
            LocationService.instance.gpsManager().removeListener(callback);
        }
    }
}
