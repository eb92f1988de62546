/*
 * Ends a running iBeacon scan when its time limit fires: for kind 3 it marks the
 * BeaconScanCallback's scan as over, stops the LE scan through the system Bluetooth service, quits
 * the looper of the callback's handler and logs how many beacons were seen.
 */
package common;

import dispatch.AppContext;
import dispatch.Logger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.SystemClock;

import app.device.monitor.BeaconHandler;
import app.device.monitor.BeaconScanCallback;

/**
 * A scan's time limit. Kind 3: ends the iBeacon scan of a BeaconScanCallback: stops the LE scan,
 * records the end time and quits the scan thread.
 */
public final class ScanTimeoutTask implements Runnable {
    public final int kind;
    public final Object target;

    public ScanTimeoutTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other kind does nothing.
        if (this.kind == 3) {
            BeaconScanCallback callback = (BeaconScanCallback) this.target;
            // A scan already ended makes this run a no-op, so a repeated timeout neither stops the
            // scan nor quits the looper twice.
            if (!callback.scanning) {
                return;
            }
            callback.scanning = false;
            // elapsedRealtime is monotonic, so the end time is unaffected by wall-clock changes.
            callback.endTime = SystemClock.elapsedRealtime();
            // A failure finding the scanner or stopping it is only logged; the looper still quits
            // and the end is still logged.
            try {
                BluetoothManager bm = (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
                BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(callback);
                }
            } catch (Exception e) {
                Logger.warn("IBeaconScan", "", e);
            }
            BeaconHandler handler = callback.handler;
            if (handler != null) {
                // quitSafely lets messages already due run before the scan thread's loop ends.
                handler.getLooper().quitSafely();
            }
            Logger.info("IBeaconScan", "scan end, beacons:" + callback.beacons.size());
        }
    }
}
