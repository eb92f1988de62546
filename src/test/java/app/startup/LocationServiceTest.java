/*
 * Runs LocationService end to end under Robolectric against a local ApsServer, whose URL replaces
 * ServerConfig.apsUrl. The engine does its set-up and request handling on its own thread. The idle
 * helpers drain the main looper, the shared executor and the engine thread's looper so that a test
 * can assert after each step. setUp grants the location, Wi-Fi and phone permissions, enables the
 * GPS provider and empties the client's recorded causes and requests. tearDown stops a started
 * provider, quits the engine thread and resets the process-wide AppContext and TelephonyState
 * fields, so that one test's engine does not leak into the next.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import app.cloudconfig.LocationScheduler;
import app.cloudconfig.NetworkLocationContext;
import app.cloudconfig.ProviderCallback;
import app.device.state.TelephonyState;
import app.globals.AppGlobals;
import app.iod2.ExecutorHolder;
import app.location.LocationFix;
import app.offline.OfflineLocatorTest;
import app.offline.OfflineSettingsHolder;
import app.request.GpsRequest;
import app.wifi.WifiRecord;

import cloud.CloudConfig;

import com.amap.api.col._3sl.B8_2;
import com.amap.api.col._3sl.B_2;
import com.amap.api.col._3sl.J1_2;
import com.amap.api.col._3sl.N6_2;
import com.amap.api.col._3sl.m0_2;
import com.amap.location.support.bean.location.AmapLocation;

import db.RowValues;

import dispatch.AppContext;
import dispatch.AppServices;
import dispatch.LocationTuning;
import dispatch.ServerConfig;

import location.LocationDbRegistry;

import offline.MiniOfflineDatabase;

import options.InitOptions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.WifiScanResultBuilder;

import server.ApsServer;

import storage.OfflineDatabase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private Application app;
    private ApsServer server;
    private J1_2 client;
    private LocationService service;
    /**
     * Shadow of the system LocationManager; tests use it to switch providers on or off and to
     * inject GPS fixes.
     */
    private ShadowLocationManager gps;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CHANGE_WIFI_STATE",
                "android.permission.READ_PHONE_STATE");
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled("gps", true);
        server = ApsServer.start();
        ServerConfig.apsUrl = server.url();
        client = J1_2.a(app);
        // Tests count entries in causes, so both lists are emptied here to start every test from
        // zero.
        client.causes.clear();
        client.c.clear();
    }

    @After
    public void tearDown() {
        // Skipped when no engine was started or its thread has already ended.
        if (service != null && service.thread.isAlive()) {
            // Drops this engine's GPS request from the process-wide GPS provider.
            if (service.provider.started) {
                service.stop(1);
                idle();
            }
            service.thread.quitSafely();
        }
        server.stop();
        // These process-wide fields are set by the engine, so clearing them makes the next test
        // build its own.
        AppContext.signalManager = null;
        AppContext.handler = null;
        TelephonyState.instance.source = null;
    }

    /**
     * Minimal init options with which every engine in these tests is built.
     */
    private static InitOptions options() {
        InitOptions options = new InitOptions();
        options.channel = ChannelType.STANDARD;
        options.uuid = "uuid-1";
        options.license = "LICENCE-PLACEHOLDER";
        options.loggerConfig = new N6_2(false);
        options.scanConfig = new B8_2();
        return options;
    }

    /** Starts the engine and asks for fixes of the caller's type. */
    private void start(int type) {
        service = new LocationService(app, options(), new ProviderCallback(1, client), new B_2(client));
        // Idling lets the set-up finish on the engine thread first; requestLocationUpdates on an
        // engine that is not initialized returns false, as errorPaths shows.
        idle();
        service.requestLocationUpdates(type, 2000L, 0f);
        idle();
    }

    /** Runs what is pending on the main looper, the SDK executor and the engine thread, twice. */
    private void idle() {
        // Work run in one place can post new work to a place already drained, so a second pass
        // picks that up.
        idleOnce();
        idleOnce();
    }

    private void idleOnce() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            CountDownLatch done = new CountDownLatch(1);
            // Waits up to 30 s for a marker task run on the executor and fails if it never runs.
            ExecutorHolder.executor.execute(done::countDown);
            assertTrue(done.await(30, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The looper is null until the engine thread has started its loop.
        Looper looper = service.thread.getLooper();
        if (looper != null) {
            shadowOf(looper).idle();
        }
    }

    private static Location gpsFix() {
        Location fix = new Location("gps");
        fix.setLatitude(39.91);
        fix.setLongitude(116.39);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The set-up runs and marks the engine up; a request starts the sources; exit stops them. */
    @Test
    public void startRequestAndStop() {
        // A type-1 request reaches the provider as lastType 2 and activates its location manager.
        start(1);
        assertTrue(service.initialized);
        assertSame(app, AppContext.context);
        assertNotNull(AppContext.clock);
        assertSame(service.thread.getLooper(), AppContext.handler.getLooper());
        assertNotNull(AppContext.networkLocator);
        assertTrue(client.e);
        assertTrue(service.provider.started);
        assertEquals(2, service.provider.lastType);
        assertTrue(service.provider.client.locationManager.active);

        // Action 0 is a full exit: besides the provider, it also stops the provider's client and
        // its location manager.
        service.stop(0);
        idle();
        assertFalse(service.provider.started);
        assertTrue(service.provider.client.stopped);
        assertFalse(service.provider.client.locationManager.active);
    }

    /** A fix of the phone's GPS reaches the caller; after stop no more do. */
    @Test
    public void gpsFixReachesTheCaller() {
        start(2);
        gps.simulateLocation(gpsFix());
        idle();

        assertEquals(1, client.causes.size());
        AmapLocation fix = client.causes.get(0).location;
        assertEquals("gps", fix.a);
        assertEquals(39.91, fix.f, 1e-9);
        assertEquals(116.39, fix.g, 1e-9);

        service.stop(1);
        idle();
        // After stop(1), a further fix is not delivered and causes stays at 1.
        gps.simulateLocation(gpsFix());
        idle();
        assertEquals(1, client.causes.size());
    }

    /** The phone's Wi-Fi and cell scans go to the positioning server each round; its fix reaches the caller. */
    @Test
    public void scansBecomeANetworkFixForTheCaller() {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                new WifiScanResultBuilder().setBssid("00:11:22:33:44:01").setRssi(-40).setFrequency(2412).build(),
                new WifiScanResultBuilder().setBssid("00:11:22:33:44:02").setRssi(-40).setFrequency(2412).build()));
        List<CellInfo> cells = Collections.singletonList(CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00")
                        .setLac(4096).setCid(12345).build()).build());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(cells);
        start(1);

        assertEquals(1, client.causes.size());
        J1_2.Cause cause = client.causes.get(0);
        assertEquals("success", cause.key);
        // The fix's latitude must equal this weighted mean: two values weighted 60 and one
        // weighted 1, giving the divisor 121.
        assertEquals((39.9900 * 60 + 39.9910 * 60 + 39.9950) / 121, cause.location.f, 1e-9);

        // The 2 s request gets its next round 2 s later, not after LocationTuning's 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        assertEquals(2, client.causes.size());
    }

    /** A serving-cell change on the phone during a request reaches the network scan. */
    @Test
    public void cellChangeReachesTheScan() {
        start(1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(
                Collections.singletonList(CellInfoGsmBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("460").setMnc("00")
                                .setLac(4096).setCid(777).build()).build()));
        idle();
        // Replacing the cell list with cid 777 after the request has started must show up in the
        // network locator's session result.
        assertEquals(777, ((LocationScheduler) AppContext.networkLocator.client).session.netResult.cell.getCid());
    }

    /** The running engine applies the cloud config's "nl" and "l" blocks. */
    @Test
    public void cloudConfigReachesTheEngine() throws Exception {
        start(1);
        // "olinter" of 10 seconds becomes an interval of 10000 ms, and "cage" of 45 sets the
        // offline cache age.
        CloudConfig.store.update(new JSONObject("{\"nl\":{\"olinter\":10},\"l\":{\"cage\":45}}"));
        idle();
        assertEquals(10000L, LocationTuning.interval);
        assertEquals(45, OfflineSettingsHolder.settings.cacheAge);
        // LocationTuning.interval is static, so it is put back to 30000 ms for the tests that rely
        // on the 30 s default.
        LocationTuning.interval = 30000L;
    }

    /**
     * The engine's start purges old rows of the mini cache; with the server unreachable a
     * cached access point answers, and a GPS fix 850 m away marks it wrong.
     */
    @Test
    public void offlineFixWhenTheServerFails() throws Exception {
        AppGlobals.appContext = app;
        // Clearing the registry and the singleton makes both offline databases be opened afresh
        // for this test's app context.
        LocationDbRegistry.helpers.clear();
        OfflineDatabase.instance = null;
        RowValues old = new RowValues();
        // A timestamp of 0 makes this row old enough to be purged at start, so the LCL count must
        // fall to 0.
        old.put("timestamp", 0L);
        MiniOfflineDatabase.getInstance().db.insert("LCL", old);
        // The key comes from the same BSSID as the scan result below, so the scan hits this cached
        // access point.
        String ap = WifiRecord.toKey(0x001122334401L);
        OfflineLocatorTest.cache("AP", ap, 39.91, 116.40, 30);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                new WifiScanResultBuilder().setBssid("00:11:22:33:44:01").setRssi(-40).setFrequency(2412).build()));
        // With the server down, the network request fails and the cached access point has to
        // answer.
        server.stop();
        start(2);
        // No cells: the round ends when the cell scan times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NetworkLocationContext.CELL_TIMEOUT));
        idle();
        assertEquals(0L, MiniOfflineDatabase.getInstance().db.count("LCL"));
        assertEquals("wifioff", ((LocationFix) client.causes.get(0).location).source);
        assertEquals(116.40, client.causes.get(0).location.g, 1e-6);

        // The GPS fix lies 0.01° of longitude west of the access point at latitude 39.91: 0.01 ×
        // 111320 m × cos 39.91° ≈ 854 m, so its conf drops to 0.
        gps.simulateLocation(gpsFix());
        idle();
        // The column is looked up by the row id that the resolver gives for the access-point key.
        String id = String.valueOf(AppServices.resolver.resolveId(ap));
        assertEquals(0, OfflineLocatorTest.column("OffLoc.db", "AP", "conf", id));
    }

    @Test
    public void errorPaths() throws Exception {
        // Location off: the caller is told GPS is disabled.
        List<String> disabled = new ArrayList<>();
        client.c.add(new m0_2(new GpsRequest() {
            @Override public void onLocation(AmapLocation location) { }
            @Override public void onStatusChanged(int status, String info) { }
            @Override public void onProviderEnabled(String provider) { }
            @Override public void onProviderDisabled(String provider) { disabled.add(provider); }
        }));
        // A failing server: the Wi-Fi scan gives no fix either.
        server.stop();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                new WifiScanResultBuilder().setBssid("00:11:22:33:44:01").setRssi(-40).setFrequency(2412).build()));
        // No external storage: the set-up still completes (initialized below).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        start(3);
        // Both the location setting and the gps provider are switched off, so the disabled
        // listener fires.
        gps.setLocationEnabled(false);
        gps.setProviderEnabled("gps", false);
        idle();
        assertTrue(disabled.contains("gps"));
        // Neither the disabled GPS nor the stopped server produced a fix.
        assertTrue(client.causes.isEmpty());

        // Any other action than 0 only stops the provider.
        service.stop(1);
        idle();
        assertFalse(service.provider.started);
        // stop(1) leaves the engine initialized, so it can take new requests.
        assertTrue(service.initialized);

        // Without a context the set-up ends with NullPointerException and the engine never
        // becomes initialised.
        LocationService broken = new LocationService(null, options(), new ProviderCallback(1, client), null);
        // Waits up to 30 s for the engine thread to end after its set-up fails.
        broken.thread.join(30000L);
        assertFalse(broken.initialized);
        // An engine that never initialized refuses requests and returns false.
        assertFalse(broken.requestLocationUpdates(1, 1000L, 0f));
    }
}
