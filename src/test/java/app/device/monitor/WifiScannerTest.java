/*
 * Checks that WifiScanner hears scan-result broadcasts, converts the results into WifiRecord
 * objects and hands them to a listener on the SDK executor. It also checks that permissions gate
 * both scanning and delivery. The listener runs off the test thread, so every read of what it
 * recorded holds the same lock it writes under.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.iod2.ExecutorHolder;
import app.wifi.WifiRecord;
import dispatch.AppContext;
import options.RegisterOptions;
import wifi.ScanListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WifiScannerTest {
    private Application app;
    private ShadowWifiManager wifi;
    /**
     * The raw List type matches the untyped list the listener receives. The results and updates
     * lists grow in step, with one entry per delivery.
     */
    private final List<List> results = new ArrayList<>();
    private final List<Boolean> updates = new ArrayList<>();
    private final ScanListener listener = (list, updated) -> {
        synchronized (results) {
            results.add(list);
            updates.add(updated);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // The SSID carries the platform's surrounding quotes, which the converted record drops.
        wifi.setScanResults(Collections.singletonList(new WifiScanResultBuilder()
                .setBssid("01:23:45:67:89:ab").setSsid("\"office\"").setRssi(-60).setFrequency(2412).build()));
    }

    /** Delivers the broadcast, then waits for the dispatch task on the SDK executor. */
    private void deliverScanResults(boolean updated) throws InterruptedException {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, updated));
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        // A marker task is queued on the same executor after the broadcast, and the test waits up
        // to 30 s for it before reading results.
        ExecutorHolder.executor.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void scanResultsReachTheListener() throws Exception {
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CHANGE_WIFI_STATE");
        WifiScanner scanner = new WifiScanner();
        assertTrue(scanner.startScanListening(listener, new RegisterOptions()));
        // Scanning needs CHANGE_WIFI_STATE, which is granted above together with fine location.
        assertTrue(scanner.startScan());
        deliverScanResults(true);

        synchronized (results) {
            assertFalse(results.isEmpty());
            // The last delivery is read, since more than one may have arrived.
            WifiRecord ap = (WifiRecord) results.get(results.size() - 1).get(0);
            // The six BSSID octets are packed in order into one long, so 01:23:45:67:89:ab becomes
            // 0x0123456789ab.
            assertEquals(0x0123456789abL, ap.bssid);
            assertEquals("office", ap.ssid);
            assertEquals(-60, ap.rssi);
            assertEquals(2412, ap.frequency);
            // The updated flag from the broadcast extra reaches the listener as true.
            assertTrue(updates.get(updates.size() - 1));
        }
    }

    @Test
    public void noPermissionOrEmptyScanReachesNoListener() throws Exception {
        WifiScanner scanner = new WifiScanner();
        scanner.startScanListening(listener, new RegisterOptions());
        // No CHANGE_WIFI_STATE: no scan; no fine location: an empty list and no delivery.
        assertFalse(scanner.startScan());
        assertTrue(scanner.getScanResults().isEmpty());
        deliverScanResults(true);

        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        wifi.setScanResults(new ArrayList<>());
        // Fine location is now granted, but the scan list is empty, and that also reaches no
        // listener.
        deliverScanResults(false);
        assertTrue(results.isEmpty());

        // After stopping, a new scan is not delivered either.
        assertTrue(scanner.stopScanListening(listener));
        wifi.setScanResults(Collections.singletonList(new WifiScanResultBuilder()
                .setBssid("01:23:45:67:89:ab").setSsid("\"office\"").setRssi(-60).setFrequency(2412).build()));
        deliverScanResults(true);
        assertTrue(results.isEmpty());
    }
}
