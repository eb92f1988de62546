package app.device.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.iod2.ExecutorHolder;

/**
 * The monitors' broadcast receiver. Kind 0 (owner a WifiScanner): a SCAN_RESULTS broadcast runs
 * StateDispatchTask kind 0 on the SDK executor. Kind 1 (owner a SystemStateMonitor): each action
 * maps to a state index that SystemStateMonitor.scheduleMessage debounces.
 */
public final class StateReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public StateReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        if (this.kind == 0) {
            if ("android.net.wifi.SCAN_RESULTS".equals(action)) {
                // EXTRA_RESULTS_UPDATED: false when the scan failed and the list is the old one.
                boolean updated = intent.getBooleanExtra("resultsUpdated", true);
                ExecutorHolder.executor.execute(new StateDispatchTask(this, updated, 0));
            }
            return;
        }
        int index = stateIndex(action);
        if (index > 0) {
            SystemStateMonitor.scheduleMessage((SystemStateMonitor) this.owner, index);
        }
    }

    /** The index ActionDispatcher kind 0 turns into a state flag (index 7 is the settings observer). */
    static int stateIndex(String action) {
        switch (action) {
            case "android.location.PROVIDERS_CHANGED":
            case "android.location.MODE_CHANGED":
                return 1;
            case "android.intent.action.AIRPLANE_MODE":
                return 2;
            case "android.net.conn.CONNECTIVITY_CHANGE":
                return 3;
            case "android.net.wifi.WIFI_STATE_CHANGED":
            case "android.net.wifi.action.REQUEST_SCAN_ALWAYS_AVAILABLE":
                return 4;
            case "android.net.wifi.STATE_CHANGE":
                return 5;
            case "android.intent.action.SCREEN_OFF":
            case "android.intent.action.SCREEN_ON":
                return 6;
            case "android.bluetooth.adapter.action.STATE_CHANGED":
                return 8;
            default:
                return 0;
        }
    }
}
