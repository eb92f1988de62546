package app.device.monitor;

import dispatch.AppContext;
import dispatch.Logger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.os.SystemClock;

import sysutil.PermissionUtil;

/** Starts an iBeacon scan: the LE scan feeds a BeaconScanCallback served by its WorkerThread. */
public final class BeaconScanner {
    private BeaconScanner() {
    }

    /**
     * Returns the scan's callback (its beacons fill in until the 10 s timeout), or null without
     * BLUETOOTH_SCAN, an enabled adapter or an LE scanner.
     */
    public static BeaconScanCallback start(ScanConfig config) {
        if (!PermissionUtil.hasPermission("android.permission.BLUETOOTH_SCAN")) {
            Logger.info("IBeaconScan", "no bluetooth scan permission");
            return null;
        }
        BluetoothManager bm = (BluetoothManager) AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm == null ? null : bm.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return null;
        }
        BeaconScanCallback callback = new BeaconScanCallback(config);
        callback.scanning = true;
        callback.startTime = SystemClock.elapsedRealtime();
        scanner.startScan(callback);
        new WorkerThread(callback).start();
        return callback;
    }
}
