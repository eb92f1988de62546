package app.startup;

import app.cloudconfig.ProviderCallback;
import app.gate.ProviderGate;

import holders.ValueHolder;
import options.InitOptions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.col._3sl.B_2;

/**
 * The location engine one client starts: it runs InitThread ("alocmain") with the client's
 * options and posts location requests (LocationRequestTask) and stops (ExitTask) to that thread.
 * InitThread fills handler, telemetry and provider and sets initialized; fixes reach callback.
 */
public final class LocationService {
    /** The alocmain thread's handler (InitThread sets it first thing). */
    public volatile Handler handler;
    /** The cloud provider gate the requests go to. */
    public volatile ProviderGate provider;
    /** Holds the telemetry module (an E_2 whose c_2 is its TelemetryHandler). */
    public volatile ValueHolder telemetry;
    /** The client's callback every fix is handed to. */
    public final ProviderCallback callback;
    /** The client's api; published to Metrics once the engine is up (may be null). */
    public final B_2 api;
    public volatile boolean initialized;
    public final InitThread thread;

    /** Starts the engine thread; the set-up runs on it before any posted request. */
    public LocationService(Context context, InitOptions options, ProviderCallback callback, B_2 api) {
        this.callback = callback;
        this.api = api;
        this.thread = new InitThread(this, context, options);
        this.thread.start();
    }

    /**
     * Asks for fixes of type (1 to 4, see LocationRequestTask) every interval ms or distance m.
     * Returns false when the engine thread has ended.
     */
    public boolean requestLocationUpdates(int type, long interval, float distance) {
        boolean fromMain = Looper.myLooper() == Looper.getMainLooper();
        return post(new LocationRequestTask(this, type, interval, distance, fromMain));
    }

    /** Stops the fixes; action 0 also tears the engine down (app exit). */
    public boolean stop(int action) {
        return post(new ExitTask(this, action));
    }

    /**
     * Posts to the engine thread; false once it has ended (a failed set-up ends it). Before its
     * set-up has stored handler, a handler on its looper is used: work posted there runs only
     * after the set-up.
     */
    private boolean post(Runnable task) {
        if (!thread.isAlive()) {
            return false;
        }
        Handler h = this.handler;
        if (h == null) {
            Looper looper = thread.getLooper();
            if (looper == null) {
                return false;
            }
            h = new Handler(looper);
        }
        return h.post(task);
    }
}
