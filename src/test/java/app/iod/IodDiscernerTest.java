/*
 * Robolectric tests of the indoor/outdoor listeners that TaskRunnable 21 builds from the cloud
 * config's inout block. setUp installs a fresh registry, clock and network locator, and points the
 * data directory at the app's files dir. It also makes the model download fail at once and clears
 * FixRegistry. start stores the config, runs the task and reads back the listener it registered.
 * satellites advances past the throttle and reports a status, and fixes passed to onLocation are
 * then checked for the scene and confidence written into them.
 */
package app.iod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;

import app.cloudconfig.NetworkLocationClient;
import app.cloudconfig.TaskRunnable;
import app.iod2.DeviceUtil;

import cloud.CloudConfig;

import com.amap.location.support.bean.location.AmapLocation;

import dispatch.AppContext;
import dispatch.ServiceRegistry;

import driver.GnssDriverImpl;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import threading.LoopHandler;

/**
 * The IOD listener TaskRunnable 21 builds hears satellite status through the GNSS driver and
 * tags each fix with a scene (2 outdoor, 1 indoor) and a confidence.
 */
@RunWith(RobolectricTestRunner.class)
public class IodDiscernerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppContext.context = app;
        AppContext.clock = java.time.Clock.systemUTC();
        AppContext.services = new ServiceRegistry();
        AppContext.networkLocator = new NetworkLocationClient();
        DeviceUtil.dataDir = app.getFilesDir().getPath();
        AppContext.http().redirect = "http://127.0.0.1:1";   // the model download fails at once
        // start reads the listener from this registry, so clearing it keeps a previous test's
        // listener from being returned.
        FixRegistry.getInstance().value = null;
    }

    @After
    public void tearDown() {
        AppContext.http().redirect = null;
    }

    /** Starts the listener as the engine start does (TaskRunnable 21) with the "inout" block. */
    private FixListener start(String inout, String modelSettings) throws Exception {
        CloudConfig.store.update(new JSONObject().put("inout", new JSONObject(inout))
                .put("iod_model_settings", modelSettings));
        // run is called directly, so the listener is registered before start reads FixRegistry.
        new TaskRunnable(21, new LoopHandler(Looper.getMainLooper())).run();
        return (FixListener) FixRegistry.getInstance().value;
    }

    /** Lets 2.5 s pass (the listeners' throttle), then reports satellites of the given C/N0. */
    private static void satellites(float... cn0) {
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int n = 0; n < cn0.length; n++) {
            status.addSatellite(GnssStatus.CONSTELLATION_GPS, n + 1, cn0[n], 40f, 90f, true, true, true, false, 0f,
                    false, 0f);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        shadowOf(locationManager()).simulateGnssStatus(status.build());
        // Idling delivers the status before the next fix is tagged.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static AmapLocation fix(String provider) {
        AmapLocation location = new AmapLocation(provider, 1, 0);
        location.f = 39.9;
        location.g = 116.4;
        location.k = 30f;
        location.d = System.currentTimeMillis();
        return location;
    }

    private static void assertTagged(AmapLocation location, int scene, int confidence) {
        // -9 lies outside every value the tests expect, so a missing key fails the check; the key
        // is read as scence.
        assertEquals(scene, location.d("scence", -9));
        assertEquals(confidence, location.d("confidence", -9));
        // The tag is checked twice: once in the named extras and once in fields t and u.
        assertEquals(scene, location.t);
        assertEquals(confidence, location.u);
    }

    @Test
    public void discernerTagsFixesFromSatelliteSignals() throws Exception {
        FixListener listener = start("{\"iod\":true}", "");
        listener.onLocation(fix("gps"));   // starts its IodTask: satellites now reach the driver
        satellites(45f, 44f, 46f, 43f, 45f, 42f);
        AmapLocation outdoor = fix("network");
        listener.onLocation(outdoor);
        // Six satellites at 42 to 46 dB-Hz tag even a network fix as outdoor, with full
        // confidence.
        assertTagged(outdoor, 2, 100);

        satellites(15f, 14f, 16f, 12f, 15f);
        AmapLocation indoor = fix("gps");
        listener.onLocation(indoor);
        // Five satellites at 12 to 16 dB-Hz give indoor, at 90.
        assertTagged(indoor, 1, 90);

        // Stopping releases the satellite feed its started task holds.
        listener.stop();
        satellites(45f, 44f, 46f);
        // With the feed released, the new status is not kept and the driver's snapshot stays null.
        assertNull(((GnssDriverImpl) AppContext.services.gnssDriver()).getSnapshot());
    }

    @Test
    public void locatorTagsFixesThroughItsListeners() throws Exception {
        // With iod off and rgm on, start returns an IodLocator rather than the discerner.
        IodLocator locator = (IodLocator) start("{\"iod\":false,\"rgm\":true}", "");
        // Advances the looper six seconds before the first fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        locator.onLocation(fix("network"));   // no recent result: registers both listeners
        // Five strong measurements, svids 1 to 5 at 45 dB-Hz.
        GnssMeasurement[] strong = new GnssMeasurement[5];
        for (int n = 0; n < strong.length; n++) {
            strong[n] = new GnssMeasurement();
            strong[n].setSvid(n + 1);
            strong[n].setCn0DbHz(45.0);
        }
        shadowOf(locationManager()).simulateGnssMeasurementsEvent(
                new GnssMeasurementsEvent.Builder().setClock(new GnssClock()).setMeasurements(strong).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, locator.iodState);   // GnssListener's measurement result

        satellites(15f, 14f, 16f, 12f, 15f);
        AmapLocation indoor = fix("network");
        locator.onLocation(indoor);
        assertTagged(indoor, 1, 91);   // IodLocator's own default model
    }

    @Test
    public void uninitialisedEngineAndMissingSatellitesLeaveNoScene() throws Exception {
        // A model setting the stand-in rejects (no spread): init fails, fixes stay untagged.
        for (String inout : new String[] {"{\"iod\":true}", "{\"iod\":false}"}) {
            // Both the discerner and the locator configurations are tried, and each is stopped
            // before the next start.
            FixListener listener = start(inout, "27,0,28,0");
            AmapLocation location = fix("network");
            listener.onLocation(location);
            // g reports whether the extra exists, so the fix carries no scene at all.
            assertFalse(location.g("scence"));
            listener.stop();
        }
        // Satellites without any signal: the engine judges nothing, the fix gets -1.
        FixListener listener = start("{\"iod\":true}", "");
        listener.onLocation(fix("gps"));
        // Three satellites at 0 dB-Hz, after the gps fix has started the feed.
        satellites(0f, 0f, 0f);
        AmapLocation location = fix("network");
        listener.onLocation(location);
        // Both scene and confidence are -1, unlike the fixes above that carry no scene at all.
        assertTagged(location, -1, -1);
    }
}
