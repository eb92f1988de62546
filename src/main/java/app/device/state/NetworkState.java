package app.device.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import dispatch.AppContext;

/**
 * The device's data connection.
 */
public final class NetworkState {
    public static final NetworkState instance = new NetworkState();
    /** The same state under the name the Wi-Fi scanner reads. */
    public static final NetworkState INSTANCE = instance;

    private NetworkInfo info() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True while a connection is up. */
    public boolean isConnected() {
        NetworkInfo info = info();
        return info != null && info.isConnected();
    }

    /** True while a connection is up or being set up. */
    public boolean isAvailable() {
        NetworkInfo info = info();
        return info != null && info.isAvailable();
    }

    /**
     * The latest Wi-Fi scan the system holds: its time (wall clock, from the newest result) and
     * its records; null without results or permission.
     */
    public app.snapshot.NetSnapshot lastScan() {
        android.net.wifi.WifiManager manager = sysutil.PermissionUtil.getWifiManager();
        java.util.List<android.net.wifi.ScanResult> results;
        try {
            results = manager == null ? null : manager.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results == null || results.isEmpty()) {
            return null;
        }
        long newestMicros = 0L;
        for (android.net.wifi.ScanResult r : results) {
            newestMicros = Math.max(newestMicros, r.timestamp);
        }
        long age = Math.max(0L, android.os.SystemClock.elapsedRealtime() - newestMicros / 1000L);
        return new app.snapshot.NetSnapshot(System.currentTimeMillis() - age,
                sysutil.PermissionUtil.convertScanResults(results));
    }

    /** Same as lastScan (the name the network stamp task reads). */
    public app.snapshot.NetSnapshot getLastSnapshot() {
        return lastScan();
    }
}
