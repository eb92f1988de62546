/*
 * Fans out Wi-Fi scan broadcasts to listeners, each on the looper of the HandlerThread it
 * registered with. register creates one receiver on first use, and unregister drops it when the
 * last listener leaves. On each broadcast, deliver converts the current scan results and posts
 * them with the updated flag to a copy of the listeners; the instance lock guards the map.
 */
package stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import dispatch.AppContext;

import sysutil.PermissionUtil;

import wifi.ScanListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's Wi-Fi statistics service: listeners registered with a worker thread get each Wi-Fi
 * scan result list (app.wifi.WifiRecord) on that thread; updated tells a fresh scan from a stale
 * one. The broadcast receiver is registered while there are listeners.
 */
public final class StatsService {
    private final Map<ScanListener, Handler> listeners = new LinkedHashMap<>();
    private BroadcastReceiver receiver;

    public synchronized void register(ScanListener listener, HandlerThread thread) {
        // Registering the same listener again only replaces its handler.
        listeners.put(listener, new Handler(thread.getLooper()));
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without the extra counts as a fresh scan.
                    boolean updated = intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, true);
                    deliver(updated);
                }
            };
            AppContext.context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }
    }

    public synchronized void unregister(ScanListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            AppContext.context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void deliver(boolean updated) {
        WifiManager manager = PermissionUtil.getWifiManager();
        List results;
        try {
            results = PermissionUtil.convertScanResults(manager == null ? null : manager.getScanResults());
        } catch (SecurityException e) {
            // Without scan permission the broadcast is dropped and no listener hears of it.
            return;
        }
        Map<ScanListener, Handler> targets;
        synchronized (this) {
            // Copying under the lock lets posting run unlocked; a listener removed after the copy
            // may still get this callback.
            targets = new LinkedHashMap<>(listeners);
        }
        for (Map.Entry<ScanListener, Handler> entry : targets.entrySet()) {
            ScanListener listener = entry.getKey();
            entry.getValue().post(() -> listener.onScanResults(results, updated));
        }
    }
}
