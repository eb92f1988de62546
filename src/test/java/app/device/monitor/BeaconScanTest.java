/*
 * Drives a beacon scan under Robolectric from start to timeout. Start is refused without the scan
 * permission. With the permission and an enabled adapter, the returned callback records each
 * advertised beacon, keyed by UUID, major and minor, with its RSSI, and stops recording once its
 * timeout task runs. Waits poll because the callback's handler lives on its own thread.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import dispatch.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeaconScanTest {
    private static final String UUID = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";

    /** An advertisement with one iBeacon frame: UUID, major 1, minor 2, tx power -59. */
    private static ScanResult beacon(BluetoothDevice device, int rssi) {
        // Byte 0 is the structure length, 26, the bytes after it; byte 1 is the
        // manufacturer-specific data type 0xff, followed by fixed header bytes. The 16 UUID bytes
        // sit at 6–21, major is big-endian in 22–23, minor in 24–25 and tx power in 26.
        byte[] adv = new byte[27];
        adv[0] = 26;
        adv[1] = (byte) 0xff;
        adv[2] = 0x4c;
        adv[3] = 0x00;
        adv[4] = 0x02;
        adv[5] = 0x15;
        String hex = UUID.replace("-", "");
        for (int i = 0; i < 16; i++) {
            adv[6 + i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        adv[23] = 1;
        adv[25] = 2;
        adv[26] = (byte) -59;
        return new ScanResult(device, ScanRecord.parseFromBytes(adv), rssi, 0L);
    }

    /**
     * Polls every 10 ms, at most 3,000 times (about 30 s), then asserts, so a condition never met
     * fails the test instead of hanging it.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void beaconScanRecordsFramesUntilTimeout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // Without BLUETOOTH_SCAN no scan starts.
        assertNull(BeaconScanner.start(new ScanConfig(UUID)));

        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BeaconScanCallback callback = BeaconScanner.start(new ScanConfig(UUID));
        assertNotNull(callback);
        // The handler is created on the scanner's own thread after start returns, so results are
        // fed in only once it exists.
        await(() -> callback.handler != null);

        callback.onScanResult(1, beacon(adapter.getRemoteDevice("00:11:22:33:44:55"), -70));
        await(() -> callback.beacons.size() == 1);
        // The key is UUID,major,minor and the value is the result's RSSI, -70.
        assertEquals(-70, callback.beacons.get(UUID + ",1,2"));

        // Running the timeout task directly stops the scan and ends the handler's looper thread
        // without waiting out the real timeout.
        callback.scanTimeoutTask.run();
        assertFalse(callback.scanning);
        await(() -> !callback.handler.getLooper().getThread().isAlive());
        // Results after the timeout are dropped.
        callback.onScanResult(1, beacon(adapter.getRemoteDevice("00:11:22:33:44:66"), -40));
        assertEquals(-70, callback.beacons.get(UUID + ",1,2"));
    }
}
