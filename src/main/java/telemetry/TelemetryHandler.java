/*
 * Starts and stops battery telemetry on messages: message 1 registers a battery-change receiver,
 * whose callbacks run on the given handler and fold each reading into the module's
 * TelemetryConfig; message 2 unregisters it and logs the level range and last status. Each update
 * holds the config's lock.
 */
package telemetry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.col._3sl.E_2;

import dispatch.AppContext;
import dispatch.Logger;

import threading.LoopHandler;

/**
 * The telemetry module's handler (E_2 kind 26, b its TelemetryConfig): message 1 starts
 * measuring the battery (receiver on handler's looper), message 2 stops and logs the summary.
 */
public final class TelemetryHandler extends Handler {
    public final E_2 module;
    public final LoopHandler handler;
    private BroadcastReceiver receiver;

    public TelemetryHandler(E_2 module, Looper looper, LoopHandler handler) {
        super(looper);
        this.module = module;
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        TelemetryConfig config = (TelemetryConfig) module.b;
        // Checking receiver makes a repeated start or stop do nothing.
        if (msg.what == 1 && receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    update(config, intent);
                }
            };
            AppContext.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), null, handler);
        } else if (msg.what == 2 && receiver != null) {
            AppContext.context.unregisterReceiver(receiver);
            receiver = null;
            Logger.info("telemetry", "battery " + config.minLevel + "-" + config.maxLevel + " state " + config.lastState);
        }
    }

    static void update(TelemetryConfig config, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        synchronized (config) {
            if (level >= 0 && scale > 0) {
                // The raw level is scaled to a percent, e.g. level 45 of scale 50 gives 90.
                int percent = level * 100 / scale;
                config.lastLevel = percent;
                // A negative minimum means nothing was measured yet, so the first reading sets it;
                // the maximum needs no such case because any percent beats -1.
                config.minLevel = config.minLevel < 0 ? percent : Math.min(config.minLevel, percent);
                config.maxLevel = Math.max(config.maxLevel, percent);
            }
            // Status is stored on every broadcast, even one without a usable level.
            config.lastState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
    }
}
