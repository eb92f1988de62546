/*
 * Robolectric tests of GnssAlgoController's four algorithm types, fed the way the GPS provider
 * would feed them. setUp wires the controller to the main looper, a sensor state with a lock, and
 * a buffer, then starts it. It then sends one accelerometer event so the sensor state is ready.
 * Each test stores an AlgoRequest under a type key, pushes fixes and measurement epochs through
 * the GNSS driver and idles the looper. It then checks, in order, the codes and locations the
 * shared callback collected.
 */
package app.gnss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import algo.AlgoCallback;
import algo.AlgoConfig;
import algo.AlgoRequest;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import buffer.SensorBuffer;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import dispatch.AppContext;

import gnss.Gnss3dmaDetector;
import gnssalgo.SensorLock;
import looper.AmapLooper;
import measurement.RawMeasurement;
import network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class GnssAlgoControllerTest {
    private GnssAlgoController controller;
    private final List<Integer> codes = new ArrayList<>();
    private final List<AmapLocation> fixes = new ArrayList<>();
    /**
     * Collects every answer in two lists that stay index-aligned, so fixes.get(0) belongs to
     * codes.get(0).
     */
    private final AlgoCallback callback = (code, location) -> {
        codes.add(code);
        fixes.add(location);
    };

    /** Wires a controller the way MultiTypeDelegate's looper set-up does and starts it. */
    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        // Set by the engine start; the soft-GNSS path only checks it.
        AppContext.clock = new Object();
        // tearDown sets this back to 1000, so the zero does not carry into other tests.
        AlgoConfig.maxAge = 0L;
        SensorManager sensors = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The event sent after start comes from this registered accelerometer.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowSensors.addSensor(accelerometer);
        AmapLooper looper = new AmapLooper(Looper.getMainLooper());
        controller = new GnssAlgoController();
        controller.sensorHandler = looper;
        NetworkManager state = new NetworkManager();
        state.timeout = 0;
        state.lock = new SensorLock(state);
        state.context = looper;
        controller.sensorState = state;
        controller.sensorBuffer = new SensorBuffer();
        controller.start();
        // The accelerometer's first event marks the sensor state ready.
        shadowSensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        // The sensor event and the controller's work are posted to the paused main looper, and
        // idling runs them before any test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.stop();
        AlgoConfig.maxAge = 1000L;
    }

    /**
     * Every measurement uses the same constellation type, state and given C/N0 and uncertainty;
     * within an epoch only svid differs.
     */
    private static RawMeasurement measurement(int svid, double cn0, long uncertaintyNanos) {
        RawMeasurement m = new RawMeasurement();
        m.svid = svid;
        m.constellationType = 1;
        m.state = 8;
        m.cn0DbHz = cn0;
        m.receivedSvTimeUncertaintyNanos = uncertaintyNanos;
        return m;
    }

    /**
     * Builds count satellites with svids 1 to count at 40 dB-Hz; the tests use 6 for a full epoch
     * and 3 for a sparse one.
     */
    private static List<RawMeasurement> epoch(int count, long uncertaintyNanos) {
        List<RawMeasurement> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(measurement(i, 40.0, uncertaintyNanos));
        }
        return list;
    }

    private static AmapGnssClock clock() {
        AmapGnssClock clock = new AmapGnssClock();
        clock.l = 1_000_000_000L;
        clock.i = -1_300_000_000_000_000_000L;
        clock.flags = 4 | 8;
        return clock;
    }

    private static AmapLocation fix(double lat, double lon, long time) {
        AmapLocation fix = new AmapLocation();
        fix.a = "gps";
        fix.f = lat;
        fix.g = lon;
        fix.k = 10f;
        fix.d = time;
        return fix;
    }

    /** What the GPS provider does: a fix, then a measurement epoch, through the GNSS driver. */
    private void feed(AmapLocation fix, List<RawMeasurement> measurements) {
        if (fix != null) {
            // With a null fix only the epoch is sent, as in the third feed of the stale-fix test.
            AppContext.services.gnssDriver().onLocation(fix);
        }
        AppContext.services.gnssDriver().onMeasurements(measurements, clock());
        // Idling runs the work posted to the main looper, so the callback's lists are filled
        // before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlgoRequest request(int type) {
        AlgoRequest request = new AlgoRequest();
        request.callback = callback;
        // As ActionDispatcher's request message stores it.
        controller.algorithms.put(type, request);
        return request;
    }

    @Test
    public void type0ClassifiesSignalQualityWithHysteresis() {
        request(0);
        for (int i = 0; i < 3; i++) {
            // 100 ns range uncertainty (30 m residuals) classifies as degraded.
            feed(fix(39.9, 116.4, System.currentTimeMillis()), epoch(6, 100));
        }
        // The first two degraded epochs still report 0; only the third in a row switches the code
        // to 2.
        assertEquals(List.of(0, 0, 2), codes);
    }

    @Test
    public void type0AnswersStaleNoSignalAndTooFewSatellites() {
        request(0);
        feed(fix(39.9, 116.4, System.currentTimeMillis() - 20_000L), epoch(6, 10));
        feed(fix(39.9, 116.4, System.currentTimeMillis()), new ArrayList<>());
        feed(null, epoch(3, 10));
        // A fix 20 s old gives 4, an empty epoch gives 3, and three satellites with no new fix
        // give 0.
        assertEquals(List.of(4, 3, 0), codes);
    }

    @Test
    public void type1SoftGnssDeliversAFix() {
        request(1);
        feed(fix(39.9, 116.4, System.currentTimeMillis()), epoch(6, 10));
        // -1 marks a delivered location rather than a status, and the location keeps the fed
        // latitude.
        assertEquals(List.of(-1), codes);
        assertEquals(39.9, fixes.get(0).f, 1e-9);
        // The extra names the type that produced the fix: 1 here, 3 for the 3DMA correction.
        assertEquals(1L, fixes.get(0).e("softGnssType", 0L));
    }

    @Test
    public void type2FlagsDriftOfTheFirstFixes() {
        request(2);
        long now = System.currentTimeMillis();
        feed(fix(39.9, 116.4, now), epoch(6, 10));
        // 0.002 degrees (about 220 m) away, 110 m from the mean of the two: drift.
        feed(fix(39.902, 116.4, now), epoch(6, 10));
        // The first fix reports 0; the second, 0.002 degrees further north, reports 1.
        assertEquals(List.of(0, 1), codes);
    }

    @Test
    public void type3CorrectsTheFixWith3dma() {
        request(3);
        Gnss3dmaDetector detector = new Gnss3dmaDetector();
        // The detector is marked active and loaded, with an area bound, so type 3 has an area to
        // correct against.
        detector.active = true;
        detector.loaded = true;
        detector.binding.value = new TaggedValue("area");
        controller.contactLoader = detector;
        feed(fix(39.9, 116.4, System.currentTimeMillis()), epoch(6, 10));
        assertEquals(List.of(-1), codes);
        AmapLocation corrected = fixes.get(0);
        assertNotNull(corrected);
        // Accuracy is the solve's RMS residual: 10 ns of range uncertainty, about 3 m.
        assertEquals(2.998, corrected.k, 0.01);
        assertEquals(3L, corrected.e("softGnssType", 0L));
    }

    @Test
    public void removingTheLastTypeStopsTheController() {
        request(0);
        controller.removeAlgo(0);
        // running is static, so this reads the class-wide state rather than this instance's.
        assertFalse(GnssAlgoController.running);
        feed(fix(39.9, 116.4, System.currentTimeMillis()), epoch(6, 10));
        // After the stop the later feed yields no callback at all.
        assertEquals(List.of(), codes);
    }
}
