package agnss;

import app.bridge.MultiTypeDelegate;

import com.amap.location.support.bean.location.AmapLocation;

import listeners.LocationListener;

import locating.LocationCallback;

/**
 * The AGNSS engine's soft-location side: the solver reports each soft fix to callback, which
 * passes it to listener and keeps it as lastLocation.
 */
public final class AgnssEngine {
    public LocationListener listener;
    public volatile AmapLocation lastLocation;
    public final LocationCallback callback = new MultiTypeDelegate(0, this);

    public AgnssEngine(LocationListener listener) {
        this.listener = listener;
    }
}
