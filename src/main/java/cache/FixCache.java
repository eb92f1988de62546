package cache;

import algo.AlgoRequest;

import android.location.Location;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayDeque;

/**
 * The drift check (type 2): keeps the newest first fixes, up to its capacity, and tells a request
 * whether its fix drifted, that is lies farther from the mean of the kept fixes than its own
 * accuracy (1) or not (0). The newest cache created is the one enqueue uses.
 */
public class FixCache {
    static FixCache current;

    public final int capacity;
    final ArrayDeque<AmapLocation> fixes = new ArrayDeque<>();

    public FixCache(int capacity) {
        this.capacity = capacity;
        current = this;
    }

    /** Adds the request's fix and answers its callback; a request without fix or cache is dropped. */
    public static void enqueue(AlgoRequest request) {
        FixCache cache = current;
        AmapLocation fix = request.location;
        if (cache == null || fix == null) {
            return;
        }
        double lat = 0.0;
        double lon = 0.0;
        synchronized (cache) {
            cache.fixes.addLast(fix);
            while (cache.fixes.size() > cache.capacity) {
                cache.fixes.removeFirst();
            }
            for (AmapLocation kept : cache.fixes) {
                lat += kept.f / cache.fixes.size();
                lon += kept.g / cache.fixes.size();
            }
        }
        float[] distance = new float[1];
        Location.distanceBetween(lat, lon, fix.f, fix.g, distance);
        if (request.callback != null) {
            request.callback.onResult(distance[0] > fix.k ? 1 : 0, fix);
        }
    }
}
