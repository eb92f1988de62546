/*
 * Drives SystemGnssProvider through Robolectric's shadow LocationManager and checks each kind of
 * data it forwards. GPS fixes become the library's location objects. GNSS status becomes a
 * satellite list with a used count and an average signal. NMEA lines and raw measurements pass
 * through with their fields, and a disabled provider is reported to the request. Setup grants fine
 * location and enables the "gps" provider; without location permission no registration succeeds.
 * The provider gets a main-looper handler, so each test idles that looper after simulating data
 * and before checking what arrived.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import app.request.GpsRequest;
import app.satellite.SatelliteInfo;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import dispatch.AppContext;

import gnss.MeasurementCallback;
import gnss.SatelliteCallback;

import measurement.RawMeasurement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import threading.RequestOptions;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemGnssProviderTest {
    private Application app;
    private ShadowLocationManager shadowLm;
    private SystemGnssProvider provider;
    /**
     * One options object with the main looper serves every registration, so callbacks run only
     * when the test idles that looper.
     */
    private final RequestOptions options = new RequestOptions(Looper.getMainLooper());

    /** A GpsRequest-style subscriber that keeps what it hears. */
    static final class Recorder extends GpsRequest {
        final List<AmapLocation> fixes = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        /**
         * The request is given a 1000 interval before the test hands it to the provider.
         */
        Recorder() {
            super("test");
            interval = 1000L;
        }

        @Override
        public void onLocation(AmapLocation location) {
            fixes.add(location);
        }

        @Override
        public void onStatusChanged(int status, String info) {
            events.add("status " + status);
        }

        @Override
        public void onProviderEnabled(String name) {
            events.add("enabled " + name);
        }

        @Override
        public void onProviderDisabled(String name) {
            events.add("disabled " + name);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowLm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        shadowLm.setProviderEnabled("gps", true);
        provider = new SystemGnssProvider(new Handler(Looper.getMainLooper()));
    }

    /**
     * Runs every message already queued on the main looper, which is where the provider's
     * callbacks land.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsFixArrivesAsAmapLocation() {
        Recorder request = new Recorder();
        assertTrue(provider.requestGpsUpdates(request, options));

        Location fix = new Location("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(8f);
        fix.setSpeed(3f);
        // Every field set on the platform fix must come back unchanged in the converted object
        // checked below.
        fix.setTime(1_700_000_000_000L);
        shadowLm.simulateLocation(fix);
        idle();

        assertEquals(1, request.fixes.size());
        AmapLocation got = request.fixes.get(0);
        // The converted object keeps the fix's provider name, coordinates, accuracy, speed and
        // time; the last member checked is 0 for this fix.
        assertEquals("gps", got.a);
        assertEquals(39.9, got.f, 1e-9);
        assertEquals(116.4, got.g, 1e-9);
        assertEquals(8f, got.k, 0f);
        assertEquals(3f, got.i, 0f);
        assertEquals(1_700_000_000_000L, got.d);
        assertEquals(0, got.s);

        // Once the request is removed, a second fix with the same values is not delivered and the
        // count stays at 1.
        assertTrue(provider.removeGpsUpdates(request));
        shadowLm.simulateLocation(fix);
        idle();
        assertEquals(1, request.fixes.size());
    }

    @Test
    public void gnssStatusArrivesAsSatellites() {
        List<Object> heard = new ArrayList<>();
        SatelliteCallback callback = new SatelliteCallback() {
            @Override
            public void onFirstFix(int ttff) {
                heard.add("first " + ttff);
            }

            @Override
            public void onSatelliteChanged(int used, float averageCn0, List satellites) {
                heard.add(used);
                heard.add(averageCn0);
                heard.add(satellites);
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onStopped() {
            }
        };
        assertTrue(provider.registerSatelliteCallback(callback, options));
        // The time to first fix of 1200 is heard before the status, as the first recorded entry.
        shadowLm.simulateGnssStatusFirstFix(1200);
        // Two satellites with C/N0 30 and 40 (one used in the fix) and one without a signal.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30f, 45f, 120f, true, true, true, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_BEIDOU, 12, 40f, 30f, 200f, true, false, false, false, 0f, false, 0f)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 3, 0f, 10f, 20f, false, false, false, false, 0f, false, 0f)
                .build();
        // Only the GPS satellite is marked as used in the fix, so the used count is 1. The average
        // leaves out the Galileo satellite, which has no signal, giving (30 + 40) / 2 = 35 rather
        // than about 23.3 over all three. All three satellites still appear in the list.
        shadowLm.simulateGnssStatus(status);
        idle();

        assertEquals("first 1200", heard.get(0));
        assertEquals(1, heard.get(1));
        assertEquals(35f, (Float) heard.get(2), 1e-4f);
        List<?> satellites = (List<?>) heard.get(3);
        assertEquals(3, satellites.size());
        // The list keeps the builder's order, so index 1 is the BeiDou satellite with id 12 and
        // C/N0 40.
        SatelliteInfo second = (SatelliteInfo) satellites.get(1);
        assertEquals(12, second.svid);
        assertEquals(GnssStatus.CONSTELLATION_BEIDOU, second.constellationType);
        assertEquals(40f, second.cn0DbHz, 0f);
    }

    @Test
    public void nmeaLineArrives() {
        List<String> lines = new ArrayList<>();
        assertTrue(provider.addNmeaListener((timestamp, message) -> lines.add(timestamp + " " + message), options));
        // The listener receives the timestamp 42 and the sentence text exactly as given.
        shadowLm.simulateNmeaMessage("$GPGGA,123519,4807.038,N", 42L);
        idle();
        assertEquals(List.of("42 $GPGGA,123519,4807.038,N"), lines);
    }

    @Test
    public void measurementsArriveAsRawMeasurements() {
        List<Object> heard = new ArrayList<>();
        assertTrue(provider.registerMeasurementCallback(new MeasurementCallback() {
            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onMeasurement(List measurements, AmapGnssClock clock) {
                heard.add(measurements);
                heard.add(clock);
            }
        }, options));
        GnssMeasurement measurement = new GnssMeasurement();
        measurement.setSvid(7);
        // The measurement's satellite id and C/N0 must survive conversion to RawMeasurement, and
        // the clock is passed on as the library's clock type.
        measurement.setCn0DbHz(33.5);
        shadowLm.simulateGnssMeasurementsEvent(new GnssMeasurementsEvent.Builder()
                .setClock(new GnssClock()).setMeasurements(measurement).build());
        idle();

        List<?> list = (List<?>) heard.get(0);
        assertEquals(1, list.size());
        assertEquals(7, ((RawMeasurement) list.get(0)).svid);
        assertEquals(33.5, ((RawMeasurement) list.get(0)).cn0DbHz, 1e-9);
        assertTrue(heard.get(1) instanceof AmapGnssClock);
    }

    @Test
    public void withoutPermissionNothingRegisters() {
        // Denying both location permissions makes GPS, passive and NMEA registration each return
        // false. It also leaves gpsRequest null and keeps a later fix away from the request.
        shadowOf(app).denyPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        Recorder request = new Recorder();
        assertFalse(provider.requestGpsUpdates(request, options));
        assertFalse(provider.requestPassiveUpdates(request, options));
        assertFalse(provider.addNmeaListener((timestamp, message) -> { }, options));
        assertNull(provider.gpsRequest);

        Location fix = new Location("gps");
        fix.setLatitude(1);
        fix.setLongitude(2);
        shadowLm.simulateLocation(fix);
        idle();
        assertTrue(request.fixes.isEmpty());
    }

    @Test
    public void gpsDisabledIsReportedToTheRequest() {
        Recorder request = new Recorder();
        assertTrue(provider.isGpsEnabled());
        assertTrue(provider.requestGpsUpdates(request, options));

        // Turning the provider off after the request is in place reaches the recorder as a
        // "disabled gps" event once the looper is idled, and isGpsEnabled then reads false.
        shadowLm.setProviderEnabled("gps", false);
        idle();
        assertFalse(provider.isGpsEnabled());
        assertTrue(request.events.contains("disabled gps"));
    }
}
