package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.cell.record.GsmCellRecord;
import app.cloudconfig.LocationScheduler;
import app.cloudconfig.ProviderCallback;
import app.wifi.WifiRecord;

import com.amap.api.col._3sl.B8_2;
import com.amap.api.col._3sl.B_2;
import com.amap.api.col._3sl.J1_2;
import com.amap.api.col._3sl.N6_2;

import dispatch.AppContext;
import dispatch.ServerConfig;

import options.InitOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApsServer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private ApsServer server;
    private J1_2 client;
    private LocationService service;

    @Before
    public void setUp() throws Exception {
        server = ApsServer.start();
        ServerConfig.apsUrl = server.url();
        client = J1_2.a(RuntimeEnvironment.getApplication());
        client.causes.clear();
    }

    @After
    public void tearDown() {
        if (service != null && service.thread.isAlive()) {
            service.thread.quitSafely();
        }
        server.stop();
    }

    private static InitOptions options() {
        InitOptions options = new InitOptions();
        options.channel = ChannelType.STANDARD;
        options.uuid = "uuid-1";
        options.license = "LICENCE-PLACEHOLDER";
        options.loggerConfig = new N6_2(false);
        options.scanConfig = new B8_2();
        return options;
    }

    private LocationService start() throws InterruptedException {
        service = new LocationService(RuntimeEnvironment.getApplication(), options(),
                new ProviderCallback(1, client), new B_2(client));
        idle();
        return service;
    }

    /** Runs what is pending on the engine thread. */
    private void idle() throws InterruptedException {
        Looper looper = service.thread.getLooper();
        if (looper != null) {
            shadowOf(looper).idle();
        }
    }

    private static WifiRecord wifi(long bssid) {
        WifiRecord record = new WifiRecord();
        record.bssid = bssid;
        record.rssi = -40;
        return record;
    }

    @Test
    public void startRequestAndStop() throws Exception {
        start();
        assertTrue(service.initialized);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.context);
        assertNotNull(AppContext.clock);
        assertNotNull(AppContext.networkLocator);
        assertTrue(client.e);

        service.requestLocationUpdates(1, 2000L, 0f);
        idle();
        assertTrue(service.provider.started);
        assertEquals(2, service.provider.lastType);
        assertTrue(service.provider.client.locationManager.active);

        service.stop(0);
        idle();
        assertFalse(service.provider.started);
        assertTrue(service.provider.client.stopped);
        assertFalse(service.provider.client.locationManager.active);
    }

    @Test
    public void scanBecomesANetworkFixForTheCaller() throws Exception {
        start();
        service.requestLocationUpdates(1, 2000L, 0f);
        idle();
        LocationScheduler scheduler = (LocationScheduler) AppContext.networkLocator.client;
        GsmCellRecord cell = new GsmCellRecord(true, true);
        cell.mcc = "460";
        cell.mnc = "00";
        cell.lac = 4096;
        cell.cid = 12345;
        scheduler.session.wifiListener.onWifiScanned(Arrays.asList(wifi(0x001122334401L), wifi(0x001122334402L)), true);
        scheduler.session.cellListener.onCellsScanned(Arrays.asList(cell));
        idle();

        assertEquals(1, client.causes.size());
        J1_2.Cause cause = client.causes.get(0);
        assertEquals("success", cause.key);
        assertEquals((39.9900 * 60 + 39.9910 * 60 + 39.9950) / 121, cause.location.f, 1e-9);
    }

    @Test
    public void errorPaths() throws Exception {
        // A failing server gives the caller no fix.
        server.stop();
        start();
        service.requestLocationUpdates(2, 2000L, 0f);
        idle();
        LocationScheduler scheduler = (LocationScheduler) AppContext.networkLocator.client;
        scheduler.session.wifiListener.onWifiScanned(Arrays.asList(wifi(0x001122334401L)), true);
        scheduler.session.cellListener.onCellsScanned(Arrays.asList(new GsmCellRecord(true, true)));
        idle();
        assertTrue(client.causes.isEmpty());

        // Any other action than 0 only stops the provider.
        service.stop(1);
        idle();
        assertFalse(service.provider.started);
        assertTrue(service.initialized);

        // Without a context the set-up ends with NullPointerException and the engine never
        // becomes initialised.
        LocationService broken = new LocationService(null, options(), new ProviderCallback(1, client), null);
        broken.thread.join(5000L);
        assertFalse(broken.initialized);
        assertFalse(broken.requestLocationUpdates(1, 1000L, 0f));
    }
}
