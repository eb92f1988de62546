/*
 * Wraps the phone's location providers behind one shared instance. GPS requests pass through one
 * lazily made SystemGnssProvider with the caller's looper in RequestOptions. A successful GPS
 * request also subscribes this object to satellite reports and is remembered, so restartGps and
 * updateState can act on it. Network requests go straight to the platform LocationManager, with
 * one listener per request kept in a map so removal can find it. The methods that read or write
 * these fields are synchronized on the instance.
 */
package platform;

import app.device.monitor.GpsLocationListener;
import app.device.monitor.SystemGnssProvider;
import app.location.provider.ProviderManager;
import app.request.GpsRequest;

import gnss.GnssStatusHub;
import gnss.SatelliteCallback;
import sysutil.PermissionUtil;
import threading.RequestOptions;

import android.location.Location;
import android.location.LocationListener;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's own location providers, as ProviderManager and GnssModeListener use them: GPS
 * updates go through SystemGnssProvider, network updates to the platform's "network" provider,
 * each on the caller's handler. While GPS runs, its satellite reports reach GnssStatusHub as
 * status 1.
 */
public final class LocationService implements SatelliteCallback {
    public static final LocationService instance = new LocationService();

    /**
     * Made on first use by gnss(), with a handler on the main looper.
     */
    private SystemGnssProvider gnss;
    /**
     * The single GPS request remembered; a later successful requestGpsUpdates replaces it, and
     * removeGpsUpdates clears it to null.
     */
    private GpsRequest gpsRequest;
    /**
     * Kept so restartGps registers again on the same looper; null when the caller passed no
     * handler.
     */
    private Looper gpsLooper;
    /**
     * Keyed by request, so removeNetworkUpdates can find the platform listener it must unregister.
     */
    private final Map<GpsRequest, LocationListener> networkListeners = new HashMap<>();

    private ProviderManager gpsManager;

    /** The one ProviderManager of "gps": the engine's GPS requests merge there (made on first use). */
    public synchronized ProviderManager gpsManager() {
        if (gpsManager == null) {
            gpsManager = new ProviderManager("gps");
        }
        return gpsManager;
    }

    private synchronized SystemGnssProvider gnss() {
        if (gnss == null) {
            gnss = new SystemGnssProvider(new Handler(Looper.getMainLooper()));
        }
        return gnss;
    }

    public synchronized boolean requestGpsUpdates(GpsRequest request, Handler handler) {
        // The looper is recorded before the call, so it changes even when the request then fails.
        gpsLooper = handler == null ? null : handler.getLooper();
        RequestOptions options = new RequestOptions(gpsLooper);
        // On failure gpsRequest keeps its earlier value and no satellite callback is added.
        if (!gnss().requestGpsUpdates(request, options)) {
            return false;
        }
        gpsRequest = request;
        // Satellite reports are subscribed only after the provider accepted the request.
        gnss().registerSatelliteCallback(this, options);
        return true;
    }

    public synchronized void removeGpsUpdates(GpsRequest request) {
        gnss().removeGpsUpdates(request);
        // The satellite callback and gpsRequest are dropped whichever request is removed.
        gnss().unregisterSatelliteCallback(this);
        gpsRequest = null;
    }

    public synchronized boolean requestNetworkUpdates(GpsRequest request, Handler handler) {
        // Each platform fix is converted with toAmapLocation and handed to the request itself.
        LocationListener listener = new GpsLocationListener(gnss()) {
            @Override
            public void onLocationChanged(Location location) {
                request.onLocationChanged(SystemGnssProvider.toAmapLocation(provider, location));
            }
        };
        try {
            // request.interval and request.distance are the minimum time and distance between
            // updates; a null handler means the main looper.
            PermissionUtil.locationManager().requestLocationUpdates("network", request.interval, request.distance,
                    listener, handler == null ? Looper.getMainLooper() : handler.getLooper());
        } catch (RuntimeException e) {
            return false;
        }
        networkListeners.put(request, listener);
        return true;
    }

    public synchronized void removeNetworkUpdates(GpsRequest request) {
        // An unknown request yields null, so nothing is unregistered.
        LocationListener listener = networkListeners.remove(request);
        if (listener != null) {
            PermissionUtil.locationManager().removeUpdates(listener);
        }
    }

    public boolean isLocationEnabled() {
        return PermissionUtil.locationManager().isLocationEnabled();
    }

    /** Registers the GPS request again, as after the GNSS engine lost its fix. */
    public synchronized void restartGps() {
        GpsRequest request = gpsRequest;
        if (request != null) {
            // Removes and adds the same request with fresh options on the stored looper; the
            // result of the new request is not checked.
            gnss().removeGpsUpdates(request);
            gnss().requestGpsUpdates(request, new RequestOptions(gpsLooper));
        }
    }

    /** GnssStatusHub reports run while a GPS request is registered. */
    public synchronized void updateState() {
        // The hub's enabled flag follows whether a GPS request is held.
        GnssStatusHub.enabled = gpsRequest != null;
    }

    @Override
    public void onSatelliteChanged(int used, float averageCn0, List satellites) {
        // The counts and satellite list are not used; each report only dispatches status 1.
        GnssStatusHub.dispatch(1);
    }

    @Override
    public void onFirstFix(int timeToFirstFixMs) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStopped() {
    }
}
