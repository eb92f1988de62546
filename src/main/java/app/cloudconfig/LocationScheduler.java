package app.cloudconfig;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.cell.record.CellRecord;
import app.location.LocationFix;
import app.net.NetResult;
import app.offline.OfflineLocator;
import app.request.LocationRequest;
import app.settings.BeaconConfig;
import app.wifi.WifiRecord;

import com.amap.api.col._3sl.Q0_2;
import com.amap.location.support.bean.location.AmapLocation;

import dispatch.AppContext;
import dispatch.LocationTuning;
import dispatch.Logger;
import dispatch.MessageCallback;
import dispatch.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import request.HttpRequest;
import response.HttpResponse;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The network-location scheduler (CloudLocationClient's NetworkSession): on message 2 (a request
 * came) it runs a scan round, sends the scan to the positioning server at ServerConfig.apsUrl
 * (failing that, asks the offline cache), keeps the fix as lastFix, hands it (or null) to every
 * request and starts the next round after the interval (arg1) while requests remain; message 4 (a
 * request left) takes the new interval and stops the rounds when none is left.
 */
public final class LocationScheduler implements MessageCallback {
    public final ScanConfig scanConfig;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /** b: the handler the messages go to; c: its BeaconConfig. */
    public volatile Q0_2 beaconManager;
    public volatile NetworkLocationContext session;
    public volatile LocationFix lastFix;
    /** The offline locator over the cached cells and access points (null when offline location is off). */
    public volatile OfflineLocator offline;
    private final Map<LocationRequest, Handler> requests = new ConcurrentHashMap<>();
    private long interval = LocationTuning.interval;
    private final Runnable nextRound = () -> session.startScan();

    public LocationScheduler(ScanConfig scanConfig) {
        this.scanConfig = scanConfig;
    }

    /** Creates the handler on AppContext.runtime (or a thread of its own) and the scan side. */
    public LocationScheduler start() {
        Looper looper = AppContext.runtime;
        if (looper == null) {
            HandlerThread thread = new HandlerThread("nlsche");
            thread.start();
            looper = thread.getLooper();
        }
        Q0_2 manager = AppContext.clientFactory.create(looper, this);
        lock.writeLock().lock();
        try {
            session = new NetworkLocationContext(this, (Handler) manager.b);
            manager.c = new BeaconConfig();
            beaconManager = manager;
        } finally {
            lock.writeLock().unlock();
        }
        return this;
    }

    /** Adds a request; its fixes are posted to callbackHandler (the scheduler's own when null). */
    public void attach(LocationRequest request, Handler callbackHandler) {
        requests.put(request, callbackHandler != null ? callbackHandler : (Handler) beaconManager.b);
    }

    public void detach(LocationRequest request) {
        requests.remove(request);
    }

    /** The interval between rounds in ms: the smallest one a request asks for, at most LocationTuning.interval. */
    public int currentInterval() {
        long smallest = LocationTuning.interval;
        for (LocationRequest request : requests.keySet()) {
            if (request.interval > 0) {
                smallest = Math.min(smallest, request.interval);
            }
        }
        return (int) smallest;
    }

    /** A GPS fix; the offline cache is corrected against the last scan with it. */
    public void correct(AmapLocation gps) {
        if (offline != null) {
            LocationFix fix = new LocationFix();
            fix.a = gps.a;
            fix.setLatitude(gps.f);
            fix.setLongitude(gps.g);
            fix.k = gps.k;
            offline.correctLocation(session.netResult, fix, "gps");
        }
    }

    @Override
    public void onEvent(Object obj, int what, int arg1, int arg2) {
        Handler handler = (Handler) beaconManager.b;
        if (what == 2) {
            interval = arg1;
            if (!session.scanning) {
                handler.removeCallbacks(nextRound);
                session.startScan();
            }
        } else if (what == 4) {
            interval = arg1;
            if (requests.isEmpty()) {
                handler.removeCallbacks(nextRound);
            }
        }
    }

    /** Sends one round's scan to the server and hands the fix on; runs on the scheduler's looper. */
    void locate(NetResult scan) {
        LocationFix fix = null;
        try {
            fix = query(scan);
        } catch (Exception e) {
            Logger.error("nlsche", e);
        }
        // Without a fix from the server the offline cache answers.
        if (fix == null && offline != null) {
            fix = offline.locate(scan, 0, false);
        }
        if (fix != null) {
            lastFix = fix;
        }
        for (Map.Entry<LocationRequest, Handler> entry : requests.entrySet()) {
            LocationRequest request = entry.getKey();
            LocationFix result = fix;
            entry.getValue().post(() -> request.onLocation(result));
        }
        if (!requests.isEmpty()) {
            ((Handler) beaconManager.b).postDelayed(nextRound, interval);
        }
    }

    /** The server's fix for this scan, or null when it has none or answers with an error. */
    private static LocationFix query(NetResult scan) throws Exception {
        JSONArray wifis = new JSONArray();
        for (WifiRecord wifi : scan.wifis) {
            wifis.put(new JSONObject().put("mac", WifiRecord.toKey(wifi.bssid)).put("rssi", wifi.rssi));
        }
        JSONArray cells = new JSONArray();
        for (CellRecord cell : scan.cells) {
            cells.put(new JSONObject().put("id", cell.toString()).put("signal", cell.signal));
        }
        HttpRequest request = new HttpRequest(10);
        request.url = ServerConfig.apsUrl;
        request.headers.put("Content-Type", "application/json");
        request.body = new JSONObject().put("wifis", wifis).put("cells", cells).toString()
                .getBytes(StandardCharsets.UTF_8);
        HttpResponse response = AppContext.http().execute(request);
        if (response.statusCode != 200) {
            Logger.warn("nlsche", "aps answered " + response.statusCode);
            return null;
        }
        JSONObject reply = new JSONObject(new String(response.body, StandardCharsets.UTF_8));
        if (!reply.has("lat") || !reply.has("lon")) {
            return null;
        }
        LocationFix fix = new LocationFix();
        fix.source = "new";
        fix.d = System.currentTimeMillis();
        fix.setLatitude(reply.getDouble("lat"));
        fix.setLongitude(reply.getDouble("lon"));
        fix.k = (float) reply.optDouble("accuracy", 0.0);
        return fix.isValid() ? fix : null;
    }
}
