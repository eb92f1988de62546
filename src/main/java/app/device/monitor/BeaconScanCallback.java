/*
 * Receives Bluetooth LE scan results and, only while the volatile scanning flag is set, passes
 * each one as message code 1 to the handler assigned from outside. Results are dropped when that
 * handler is null or its looper thread has ended.
 */
package app.device.monitor;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import common.ScanTimeoutTask;

import java.util.concurrent.ConcurrentHashMap;

public final class BeaconScanCallback extends ScanCallback {
    
    public static final int defaultMode;
    public BeaconHandler handler;
    public final ScanConfig config;
    public long startTime = 0L;
    public long endTime = 0L;
    public final ConcurrentHashMap beacons = new ConcurrentHashMap<>();
    public volatile boolean scanning = false;
    public final ScanTimeoutTask scanTimeoutTask = new ScanTimeoutTask(3, this);
    
    static {
        defaultMode = 0;
    }
    
    public BeaconScanCallback(ScanConfig config) {
        super();
        this.config = config;
    }
    
    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        if (!this.scanning) {
            return;
        }
        try {
            BeaconHandler handler = this.handler;
            // Checking the looper's thread avoids posting to a handler whose thread has quit. Any
            // exception while sending is caught, so that result is lost.
            if (handler != null && handler.getLooper().getThread().isAlive()) {
                handler.obtainMessage(1, result).sendToTarget();
            }
        } catch (Exception ex) {
        }
    }
}
