/*
 * Tests how MultiTypeDelegate, built with a numeric kind and a target, drives several parts: kind
 * 0 wires a GNSS algorithm controller from cloud config or purges the offline cache, and kind 24
 * runs an upload session that stores per-type counts. Related pieces are also driven directly:
 * upload-handler messages, accelerometer fan-out and AGNSS fixes. Everything runs under
 * Robolectric, mostly on the main looper, whose clock the tests advance to fire delayed work.
 * Cloud config and the algorithm settings are static and shared between tests, so the @After hook
 * restores them.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import agnss.AgnssEngine;

import algo.AlgoConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.device.monitor.BeaconHandler;
import app.exec.ExecutionContext;
import app.gnss.GnssAlgoController;
import app.globals.AppGlobals;
import app.request.UploadSource;
import app.request.UploadTunnel;
import app.sensor.SensorHub;
import app.upload.UploadSession;

import cloud.CloudConfig;

import collect.upload.UploadController;

import com.amap.api.location.ISensorListenerDelegate;
import com.amap.location.support.bean.location.AmapLocation;

import db.RowValues;

import gnssalgo.GnssAlgoConfig;
import gnssalgo.SensorLock;

import location.CursorProxy;

import looper.LooperThread;

import offline.MiniOfflineDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.TypedTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeDelegateTest {
    /**
     * Puts back the static settings that the controller tests change: an empty cloud config, 3DMA
     * off and maxAge 1000. The GNSS test also calls it midway so that its second prepare starts
     * from defaults.
     */
    @After
    public void resetConfig() {
        CloudConfig.store.update(new JSONObject());
        GnssAlgoConfig.s3dmaEnable = false;
        AlgoConfig.maxAge = 1000L;
    }

    /**
     * Loads the given JSON into the cloud config and starts a looper thread whose set-up runs
     * MultiTypeDelegate kind 0 on a fresh controller. It then polls every 5 ms, for up to 30 s,
     * until the controller reports ready. The controller's sensorHandler must be the very object
     * the thread exposes as its looper. The thread is quit only after the checks, so the returned
     * controller has been fully wired.
     */
    private static GnssAlgoController prepare(String config) throws Exception {
        CloudConfig.store.update(new JSONObject(config));
        GnssAlgoController controller = new GnssAlgoController();
        LooperThread thread = new LooperThread("gnssalgo", new MultiTypeDelegate(0, controller));
        thread.start();
        long end = System.currentTimeMillis() + 30000;
        while (!controller.ready && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertTrue(controller.ready);
        assertSame(thread.looper, controller.sensorHandler);
        // quitSafely lets messages already due finish before the looper stops.
        thread.quitSafely();
        return controller;
    }

    /** The algorithm thread's looper set-up wires the controller's parts and settings. */
    @Test
    public void looperSetUpWiresController() throws Exception {
        // The config sets gnssrtk.maxAge to 2000 and switches 3DMA on, so every part is built,
        // including the detector.
        GnssAlgoController controller = prepare("{\"gnssrtk\":{\"maxAge\":2000},\"gnss3dma\":{\"enable\":true}}");
        Looper looper = controller.sensorHandler.looper;
        // The RTK engine's handler must run on the same looper as the sensor handler.
        assertSame(looper, ((Handler) controller.rtkEngine.b).getLooper());
        assertTrue(controller.sensorState.lock instanceof SensorLock);
        assertSame(controller.sensorHandler, controller.sensorState.context);
        assertFalse(controller.sensorBuffer.enabled);
        assertNotNull(controller.sensorBuffer.task);
        assertNotNull(controller.sensorBuffer.observer);
        // maxAge is copied from the gnssrtk block, replacing the default of 1000 that resetConfig
        // puts back.
        assertEquals(2000L, AlgoConfig.maxAge);
        assertSame(controller.sensorHandler.handler, controller.contactLoader.handler);

        // Without the 3DMA switch no detector is built; the rest is still wired and ready.
        resetConfig();
        assertNull(prepare("{}").contactLoader);
    }

    /**
     * Reads every row's type and value columns ordered by ID, which is insertion order, as {type,
     * value} pairs, and closes the cursor.
     */
    private static List<long[]> rows(UploadTunnel tunnel) throws Exception {
        List<long[]> rows = new ArrayList<>();
        CursorProxy cursor = tunnel.provider.query(tunnel.tableName, new String[]{"type", "value"}, null, null, "ID", null);
        while (cursor.cursor.moveToNext()) {
            rows.add(new long[]{cursor.getLong(0), cursor.getLong(1)});
        }
        cursor.close();
        return rows;
    }

    /** Counts are stored, merged into the newest row of their type, and the table is trimmed. */
    @Test
    public void countTunnelStoresMergesAndTrims() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = context;
        UploadTunnel tunnel = new UploadTunnel();
        UploadSession session = new UploadSession();
        session.start(new MultiTypeDelegate(24, tunnel), new ExecutionContext(context, Looper.getMainLooper()));
        // the count database is shared by the JVM's tests: start from an empty table
        tunnel.provider.delete(tunnel.tableName, null, null);
        // Queues type 5 with 2 and type 7 with 1. Idling 60 s of looper time flushes them. A later
        // 3 for type 5 is then merged into that row, so the first row's value becomes 2 + 3 = 5.
        session.count(5, 2);
        session.count(7, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        session.count(5, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        List<long[]> stored = rows(tunnel);
        assertEquals(2, stored.size());
        assertEquals(5L, stored.get(0)[1]);
        // After a flush nothing stays pending in memory.
        assertTrue(tunnel.pendingCounts.isEmpty());

        // Room for two rows only: the oldest row goes before the new type is written.
        ((JSONObject) tunnel.settings.json).put("maxSizeInDB", 48);
        // With the cap lowered to 48 and rows for types 5 and 7 stored, writing type 9 removes the
        // oldest row, type 5. In ID order that leaves types 7 and 9.
        session.count(9, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60000));
        stored = rows(tunnel);
        assertEquals(2, stored.size());
        assertEquals(7L, stored.get(0)[0]);
        assertEquals(9L, stored.get(1)[0]);
        // Stops the session so that no flush stays scheduled on the shared main looper.
        session.stop();
    }

    /** The upload handler's messages reach the controller; a failing message schedules a retry. */
    @Test
    public void uploadMessagesReachController() {
        Context context = RuntimeEnvironment.getApplication();
        UploadController controller = new UploadController();
        controller.init(new UploadSource(0, new UploadTunnel()), new ExecutionContext(context, Looper.getMainLooper()));
        // Starts from a non-zero failure count so the reset done by message 101 can be seen.
        controller.failureCount = 3;
        controller.handler.S(null, 101, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, controller.failureCount);

        // 102 without a running task fails in handleMessage; onMessage turns that into a retry.
        controller.handler.O(101);
        controller.handler.Q(102);
        shadowOf(Looper.getMainLooper()).idle();
        // The retry is seen as a 101 message queued on the handler that BeaconHandler wraps.
        assertTrue(((BeaconHandler) controller.handler.b).hasMessages(101));
    }

    /** Rows of the mini offline cache older than 35 days are deleted. */
    @Test
    public void purgeDeletesOldOfflineRows() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        MiniOfflineDatabase mini = MiniOfflineDatabase.getInstance();
        long now = System.currentTimeMillis() / 1000;
        // Inserts one row 40 days old (3,456,000 s) and one 1 day old, with timestamps in seconds.
        // The 35-day cut is 3,024,000 s, so only the first row is past it. The cell keys differ by
        // age so both rows are kept.
        for (long age : new long[]{40 * 86400L, 86400L}) {
            RowValues row = new RowValues();
            row.put("cell", "460_0_1_" + age);
            row.put("timestamp", now - age);
            mini.db.insert("LCL", row);
        }
        // Kind 0 with a null target still purges. The call leaves a TypedTask in payload, and one
        // LCL row is left.
        MultiTypeDelegate delegate = new MultiTypeDelegate(0, null);
        delegate.purgeOldRecords();
        assertTrue(delegate.payload instanceof TypedTask);
        assertEquals(1L, MiniOfflineDatabase.getInstance().db.count("LCL"));
    }

    /** Accelerometer samples fan out in m/s2 with ms times; AGNSS fixes reach the listener. */
    @Test
    public void accelerometerAndAgnssFanOut() {
        SensorHub hub = new SensorHub();
        float[][] got = new float[1][];
        hub.addListener(new ISensorListenerDelegate() {
            @Override
            public void onSetAccelerometer(long timeMs, int accuracy, float x, float y, float z, float bx, float by, float bz) {
                // Keeps every argument in call order as floats: time, accuracy, x, y, z, then the
                // three bias values.
                got[0] = new float[]{timeMs, accuracy, x, y, z, bx, by, bz};
            }

            @Override
            public void onSetGyroscope(long timeMs, int accuracy, float x, float y, float z, float bx, float by, float bz) {
            }
        });
        // The time is 2,000,000,000 ns, which is 2000 ms. The value z = 1 g becomes 9.80665 m/s²,
        // and the bias 0.1 reaches the listener unscaled. The tracker's third slot still gets 0.2
        // × 9.80665.
        hub.accelerometer.onAccelerometerChanged(2_000_000_000L, new float[]{0f, 0f, 1f, 0.1f, 0.2f, 0.3f});
        assertEquals(2000f, got[0][0], 0f);
        assertEquals(9.80665f, got[0][4], 1e-4f);
        assertEquals(0.1f, got[0][5], 0f);
        assertEquals(9.80665 * 0.2, hub.accelTracker.i[2], 1e-3);
        got[0] = null;
        // A three-value sample timed at 1 ns produces no listener call.
        hub.accelerometer.onAccelerometerChanged(1L, new float[3]);
        assertNull(got[0]);

        List<AmapLocation> seen = new ArrayList<>();
        // The engine forwards each non-null fix to the list and drops the null one, so
        // lastLocation stays the first fix.
        AgnssEngine engine = new AgnssEngine(seen::add);
        AmapLocation fix = new AmapLocation("gps", 0, 0);
        engine.callback.onLocationChanged(1, fix);
        engine.callback.onLocationChanged(1, null);
        assertEquals(1, seen.size());
        assertSame(fix, engine.lastLocation);
    }
}
