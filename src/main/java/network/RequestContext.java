package network;

import android.os.Handler;
import android.os.Looper;

import app.request.LocationRequest;

import com.amap.api.col._3sl.Q0_2;

import dispatch.AppContext;

/**
 * A network-location request context ("nlcontext"): the request it adds to AppContext.networkLocator
 * with its options (interval ms), the tracker whose pending listener is cancelled on each new
 * event, and the state flags TaskHandler kind 10 drives.
 */
public class RequestContext {
    public final LocationRequest locationRequest;
    public final Handler handler;
    public Q0_2 tracker;
    public Runnable listener;
    public int options;
    public boolean forced;
    public boolean requested;
    public boolean retryPending;
    /** Whether the request is currently added to the locator. */
    public boolean added;

    public RequestContext(LocationRequest locationRequest, Looper looper) {
        this.locationRequest = locationRequest;
        this.handler = new Handler(looper);
    }

    /** Sets the request's interval and whether it is a single fix. */
    public void applyOptions(int interval, boolean oneShot) {
        locationRequest.interval = interval;
        locationRequest.oneShot = oneShot;
    }

    /** True while the network locator is there to take requests. */
    public boolean isReady() {
        return AppContext.networkLocator != null;
    }

    /** Drops a failed earlier request so the next one starts afresh. */
    public void reset() {
        retryPending = false;
        if (added && AppContext.networkLocator != null) {
            AppContext.networkLocator.removeRequest(locationRequest);
        }
        added = false;
    }

    /** Adds the request; without a locator it is left pending for a retry. */
    public void request() {
        if (AppContext.networkLocator == null) {
            retryPending = true;
            return;
        }
        locationRequest.startTime = System.currentTimeMillis();
        AppContext.networkLocator.addRequest(locationRequest, forced, handler);
        added = true;
    }

    /** Removes the request; keepPending keeps a pending retry. */
    public void stop(boolean keepPending) {
        if (added && AppContext.networkLocator != null) {
            AppContext.networkLocator.removeRequest(locationRequest);
        }
        added = false;
        if (!keepPending) {
            retryPending = false;
        }
    }
}
