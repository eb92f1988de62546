/*
 * Runs NetworkLocationClient end to end against a local ApsServer. Wi-Fi and cell scan results are
 * pushed into the scheduler's session, the main looper is idled so the request goes out, and the
 * fix comes back to a recording LocationRequest. Time is advanced past the Wi-Fi and cell timeouts
 * to cover cell-only fixes, a server 404 that yields a null fix, and the end of rounds after the
 * request is removed.
 */
package app.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import app.cell.record.GsmCellRecord;
import app.location.LocationFix;
import app.request.LocationRequest;
import app.wifi.WifiRecord;

import dispatch.AppContext;
import dispatch.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkLocationClientTest {
    private ApsServer server;
    private NetworkLocationClient client;
    private LocationScheduler scheduler;
    private final List<LocationFix> fixes = new ArrayList<>();
    /**
     * Records every fix it receives, including null, so both the count and the outcome of each
     * round can be checked.
     */
    private final LocationRequest request = new LocationRequest(2) {
        @Override
        public void onLocation(LocationFix fix) {
            fixes.add(fix);
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.clock = new Object();
        AppContext.runtime = Looper.getMainLooper();
        // Starts a new server for each test and points the APS URL at it; tearDown stops it.
        server = ApsServer.start();
        ServerConfig.apsUrl = server.url();
        client = new NetworkLocationClient();
        scheduler = new LocationScheduler(new ScanConfig()).start();
        // Swaps in the test's scheduler, so requests and scan sessions go through an object the
        // test can reach.
        client.client = scheduler;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WifiRecord wifi(long bssid, int rssi) {
        WifiRecord record = new WifiRecord();
        record.bssid = bssid;
        record.rssi = rssi;
        return record;
    }

    private static GsmCellRecord cell() {
        GsmCellRecord cell = new GsmCellRecord(true, true);
        cell.mcc = "460";
        cell.mnc = "00";
        cell.lac = 4096;
        cell.cid = 12345;
        return cell;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanGoesToTheServerAndTheFixComesBack() {
        // init keeps its environment apart from the scheduler the requests go to.
        client.init(AppContext.context);
        // Idling after addRequest starts a round, which creates the session whose listeners get
        // the scans.
        client.addRequest(request, false, new Handler(Looper.getMainLooper()));
        idle();
        NetworkLocationContext session = scheduler.session;
        session.wifiListener.onWifiScanned(Arrays.asList(wifi(0x001122334401L, -40), wifi(0x001122334402L, -40)), true);
        session.cellListener.onCellsScanned(Arrays.asList(cell()));
        idle();

        assertEquals(1, fixes.size());
        LocationFix fix = fixes.get(0);
        // Two equally strong APs at 60 weight each and the cell (signal unknown) at weight 1.
        assertEquals((39.9900 * 60 + 39.9910 * 60 + 39.9950) / 121, fix.f, 1e-9);
        assertEquals(30f, fix.k, 0f);
        assertSame(fix, client.getLastLocation());
    }

    @Test
    public void timedOutWifiScanLocatesByCellAndServerErrorsGiveNoFix() {
        client.addRequest(request, false, new Handler(Looper.getMainLooper()));
        idle();
        scheduler.session.cellListener.onCellsScanned(Arrays.asList(cell()));
        // With no Wi-Fi result before WIFI_TIMEOUT, the round uses the cell alone: the cell's
        // latitude with a 500 m accuracy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkLocationContext.WIFI_TIMEOUT));
        assertEquals(1, fixes.size());
        assertEquals(39.9950, fixes.get(0).f, 1e-9);
        assertEquals(500f, fixes.get(0).k, 0f);

        // The next round sees only an access point the server does not know: it answers 404.
        scheduler.lastFix = null;
        // Waits one scheduling interval so that the next round starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(scheduler.currentInterval()));
        scheduler.session.wifiListener.onWifiScanned(Arrays.asList(wifi(0x00aabbccddeeL, -50)), true);
        scheduler.session.cellListener.onCellsScanned(new ArrayList());
        // With an empty cell list, waiting CELL_TIMEOUT sends the query. The 404 then yields a
        // null fix, which is delivered and also clears the client's last location.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkLocationContext.CELL_TIMEOUT));
        assertEquals(2, fixes.size());
        assertNull(fixes.get(1));
        assertNull(client.getLastLocation());

        // Once the request is removed no round follows.
        client.removeRequest(request);
        // Two full intervals pass after removal and the fix count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(scheduler.currentInterval() * 2L));
        assertEquals(2, fixes.size());
    }
}
