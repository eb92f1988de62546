/*
 * Exercises ProviderManager against Robolectric's ShadowLocationManager: how GpsRequests merge
 * into one platform registration per provider, how fixes fan out to every request, and how the
 * lose watchdog and mode listener register GPS again. setUp installs the static AppContext and
 * DeviceState globals, turns on gnssReset with a 30000 ms gllt, grants fine location and clears
 * the static hubs and counters. Managers made through manager() are remembered so tearDown can
 * remove their listeners. GPS re-registrations are counted from the "system gps request" events
 * that EventReporter keeps.
 */
package app.location.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;

import app.device.monitor.SystemStateMonitor;
import app.request.GpsRequest;
import app.util.EventReporter;

import cloud.CloudConfig;

import com.amap.location.support.bean.location.AmapLocation;

import devicestate.DeviceState;

import dispatch.AppContext;

import gnss.GnssStatusHub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import task.TaskHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProviderManagerTest {
    /**
     * Every request made by request() appends here, so the size counts fixes across all requests
     * together.
     */
    private final List<AmapLocation> received = new ArrayList<>();
    private ShadowLocationManager platform;
    private final List<ProviderManager> managers = new ArrayList<>();

    private ProviderManager manager(String provider) {
        ProviderManager manager = new ProviderManager(provider);
        managers.add(manager);
        return manager;
    }

    private GpsRequest request(long interval, float distance) {
        // Each request is named from its interval and forwards only onLocation; the other
        // callbacks do nothing.
        GpsRequest request = new GpsRequest("r" + interval) {
            @Override public void onLocation(AmapLocation location) { received.add(location); }
            @Override public void onStatusChanged(int status, String info) { }
            @Override public void onProviderEnabled(String provider) { }
            @Override public void onProviderDisabled(String provider) { }
        };
        request.interval = interval;
        request.distance = distance;
        return request;
    }

    private static Location location(String provider) {
        Location location = new Location(provider);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** How often SystemGnssProvider registered GPS with the platform. */
    private static long gpsRequests() {
        // Decodes each reported event's data with the default charset and counts those starting
        // "system gps request". The difference between two calls gives the number of GPS
        // registrations in between.
        return EventReporter.events.stream()
                .filter(e -> new String(e.data).startsWith("system gps request")).count();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void setUp() throws Exception {
        // These globals are static, so every test reinstalls them before any ProviderManager is
        // constructed.
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.runtime = Looper.getMainLooper();
        AppContext.clock = new Object();
        AppContext.signalManager = new manager.SignalManager(null, null, null, new SystemStateMonitor(), null);
        AppContext.handler = new TaskHandler(Looper.getMainLooper());
        DeviceState.instance = new DeviceState(new SystemStateMonitor());
        // gnssReset true and gllt 30000 ms make a new manager build its mode listener and lose
        // watchdog. The final test shows both are null once this config is emptied.
        CloudConfig.store.update(new JSONObject().put("gnssReset", true).put("gllt", 30000L));
        platform = shadowOf((LocationManager) AppContext.context.getSystemService(Context.LOCATION_SERVICE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // GnssStatusHub keeps static listeners, so clearing them lets contains checks reflect only
        // this test's managers.
        GnssStatusHub.listeners.clear();
        EventReporter.counts.clear();
        EventReporter.events.clear();
    }

    /** Stops what a test started: platform.LocationService is one for the process. */
    @After
    public void tearDown() {
        // Removing every listener lets each manager stop its platform registration, which would
        // otherwise carry into the next test.
        for (ProviderManager manager : managers) {
            for (Object request : manager.listeners()) {
                manager.removeListener(request);
            }
        }
    }

    /**
     * GPS and network requests merge into one platform registration each and fixes reach
     * every request; a satellite report with no fix for gllt, and location switched off and on
     * again, register GPS anew.
     */
    @Test
    public void mergesRequestsAndRestartsGps() {
        ProviderManager gps = manager("gps");
        GpsRequest first = request(5000L, 10f);
        gps.addListener(first, AppContext.handler);
        gps.addListener(request(1000L, 50f), AppContext.handler);
        // The two GPS requests merge into one registration that takes the smaller interval, 1000
        // ms from 5000 and 1000, and the smaller distance, 10 m from 10 and 50.
        LocationRequest registered = platform.getLocationRequests("gps").get(0);
        assertEquals(1, platform.getLocationRequests("gps").size());
        assertEquals(1000L, registered.getIntervalMillis());
        assertEquals(10f, registered.getMinUpdateDistanceMeters(), 0f);
        ProviderManager network = manager("network");
        network.addListener(request(2000L, 0f), AppContext.handler);
        assertEquals(1, platform.getLocationRequests("network").size());

        platform.simulateLocation(location("gps"));
        platform.simulateLocation(location("network"));
        idle(1);
        // The one GPS fix reaches both GPS requests and the one network fix reaches the network
        // request, giving three entries.
        assertEquals(3, received.size());
        assertEquals(39.9, received.get(0).f, 1e-9);

        // GnssLoseRetry: satellites seen but no fix for 30 s.
        long before = gpsRequests();
        platform.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 30f, 45f, 90f, true, true, false, false, 0f, false, 0f).build());
        idle(1);
        assertEquals(before, gpsRequests());
        idle(30);
        platform.simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 30f, 45f, 90f, true, true, false, false, 0f, false, 0f).build());
        idle(1);
        assertEquals(before + 1, gpsRequests());
        assertEquals(1, EventReporter.counts.get(100769).get());

        // GnssModeListener: location off, then on again.
        platform.setLocationEnabled(false);
        idle(2);
        // Switching location off only marks a pending change without registering again. Switching
        // it back on registers GPS once more, and the platform still holds a single gps request.
        assertTrue(gps.modeListener.pendingChange);
        assertEquals(before + 1, gpsRequests());
        platform.setLocationEnabled(true);
        idle(2);
        assertEquals(before + 2, gpsRequests());
        assertEquals(1, platform.getLocationRequests("gps").size());
    }

    /**
     * A refused registration (no permission) resets the minimums; a start with location off arms
     * the mode listener; the last listener leaving stops GPS and both watchdogs; without
     * gnssReset/gllt neither watchdog is made.
     */
    @Test
    public void failedRequestAndStop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ProviderManager manager = manager("gps");
        GpsRequest first = request(2000L, 5f);
        manager.addListener(first, AppContext.handler);
        // With permission denied, registration fails: the manager stays unstarted, minInterval is
        // reset to Long.MAX_VALUE and the platform holds no gps request.
        assertFalse(manager.started);
        assertEquals(Long.MAX_VALUE, manager.minInterval);
        assertTrue(platform.getLocationRequests("gps").isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        platform.setLocationEnabled(false);
        // Removing and adding the same request again retries registration now that permission is
        // back, this time with location switched off.
        manager.removeListener(first);
        manager.addListener(first, AppContext.handler);
        assertTrue(manager.started);
        // Started with location off: the mode listener restarts GPS once it is switched on.
        assertTrue(manager.modeListener.pendingChange);
        assertTrue(manager.modeListener.registered);
        // Starting also turns the satellite hub on and subscribes the lose watchdog to it.
        // Removing the last listener below undoes each of these and drops the platform request.
        assertTrue(GnssStatusHub.enabled);
        assertTrue(GnssStatusHub.listeners.contains(manager.loseWatchdog));

        manager.removeListener(first);
        assertFalse(manager.started);
        assertFalse(manager.modeListener.registered || manager.modeListener.pendingChange);
        assertFalse(GnssStatusHub.enabled);
        assertFalse(GnssStatusHub.listeners.contains(manager.loseWatchdog));
        assertTrue(platform.getLocationRequests("gps").isEmpty());

        // An empty config leaves gnssReset and gllt unset, so a manager constructed afterwards
        // builds neither watchdog.
        CloudConfig.store.update(new JSONObject());
        ProviderManager plain = new ProviderManager("gps");
        assertNull(plain.modeListener);
        assertNull(plain.loseWatchdog);
    }
}
