/*
 * Exercises the multi-purpose dispatcher, whose constructor integer (the kind) selects what it
 * does: report state flags, route location fixes, handle GNSS-algorithm messages, create a
 * database, apply a storage policy, fan out gyroscope samples and adapt several libraries. Each
 * test builds only the object graph its kind reads, wiring it through public fields. It then
 * drives the dispatcher either directly or through a client that AppContext.clientFactory creates
 * on the main looper. Robolectric's main looper is idled before the checks so that work posted to
 * it has run.
 */
package app.device.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import algo.AlgoDispatcher;
import algo.AlgoRequest;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallReceiver;

import app.globals.AppGlobals;
import app.gnss.GnssAlgoController;
import app.sensor.SensorHub;

import bean.GnssLocation;

import com.amap.api.col._3sl.Q0_2;
import com.amap.api.location.ISensorListenerDelegate;
import com.amap.location.support.bean.location.AmapLocation;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.AssetPathFetcher;

import db.DbConfig;

import dispatch.AppContext;

import fence.SpecificFenceManager;

import gnss.AlgoCallback;
import gnss.GnssController;

import gnssalgo.SensorLock;

import gnssdata.AlgoListener;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import loader.LoaderRegistry;
import loader.ModelLoader;

import locating.LocationHub;

import location.CursorProxy;
import location.LocationDatabase;
import location.LocationDbRegistry;

import looper.AmapLooper;

import network.NetworkLocator;
import network.NetworkManager;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import phonestate.DatabaseOpenHelper;

import processing.AlgoWorker;

import provider.DbProvider;

import scheduling.SensorScheduler;


import sensors.SensorService;

import session.SensorSession;

import status.LocationStatus;

import store.DataStore;
import store.Record;

import tasks.TaskSource;
import tasks.TaskWrapper;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test, so they are set again before every test to this
        // run's application.
        AppContext.context = app;
        AppGlobals.appContext = app;
        AppContext.clock = new Object();
        AppContext.nativeSecurity = new Object();
        // Emptied so the helper that store() asks the registry for is created afresh, not one
        // cached by an earlier test.
        LocationDbRegistry.helpers.clear();
    }

    /** SSM's debounced message reaches kind 0, which reports the state flag. */
    @Test
    public void kind0ReportsSystemStateFlags() throws Exception {
        SystemStateMonitor monitor = new SystemStateMonitor();
        List<Object[]> states = new ArrayList<>();
        // The debounced message reports whatever getMask returns, so the 128 here is the first
        // flag recorded; notifyState keeps each flag together with its payload.
        monitor.callback = new DatabaseOpenHelper() {
            @Override
            public long getMask() {
                return 128L;
            }

            @Override
            public void notifyState(long flag, JSONObject data) {
                states.add(new Object[]{flag, data});
            }
        };
        // Scheduling only posts a delayed message, so nothing is reported yet; advancing the main
        // looper by one second delivers it once.
        SystemStateMonitor.scheduleMessage(monitor, 7);
        assertTrue(states.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, states.size());
        assertEquals(128L, states.get(0)[0]);

        // A JSON payload is passed on, any other payload as null; indexes beyond 8 only log.
        ActionDispatcher callback = new ActionDispatcher(0, monitor);
        JSONObject json = new JSONObject().put("on", true);
        callback.onEvent(json, 3, 0, 0);
        callback.onEvent("text", 8, 0, 0);
        callback.onEvent(json, 9, 0, 0);
        // One scheduled state plus two events makes three entries. Index 3 gives flag 4 and index
        // 8 gives flag 256, so the reported flag is not the index itself.
        assertEquals(3, states.size());
        assertEquals(4L, states.get(1)[0]);
        assertSame(json, states.get(1)[1]);
        assertEquals(256L, states.get(2)[0]);
        assertNull(states.get(2)[1]);
    }

    /**
     * Kept so the kind-8 tests can inspect the same hub that the dispatcher routes to.
     */
    private LocationHub hub;
    /**
     * Counts fence reloads: 700 s since the last load triggers one reload, 1 s triggers none.
     */
    private int fenceLoads;
    /**
     * Every fix the status listener receives, in arrival order.
     */
    private final List<AmapLocation> statusFixes = new ArrayList<>();

    /**
     * Builds a hub from a fence manager, a GNSS controller whose algorithm dispatcher runs on the
     * main looper, and a started network locator. It resets the status singleton to enabled, code
     * 0 and update time 0, then returns a main-looper client over a kind-8 dispatcher. The status
     * is a singleton, so without this reset a code or hold time from an earlier test would carry
     * over.
     */
    private Q0_2 locationDispatcher() {
        hub = new LocationHub();
        hub.fenceManager = new SpecificFenceManager();
        hub.fenceManager.enabled = true;
        hub.fenceManager.loader = () -> fenceLoads++;
        GnssAlgoController algo = new GnssAlgoController();
        algo.dispatcher = new AlgoDispatcher();
        algo.dispatcher.handler = new Q0_2(new Handler(Looper.getMainLooper()), null);
        hub.gnssController = new GnssController(algo);
        hub.networkLocator = new NetworkLocator();
        hub.networkLocator.start();
        LocationStatus status = LocationStatus.getInstance();
        status.enabled = true;
        status.code = 0;
        status.updateTime = 0;
        status.listener = statusFixes::add;
        return AppContext.clientFactory.create(Looper.getMainLooper(), new ActionDispatcher(8, hub));
    }

    /**
     * Sets provider, accuracy and locator on the given location in place and returns the same
     * object, so it can be used inline.
     */
    private static AmapLocation fix(AmapLocation loc, String provider, float accuracy, String locator) {
        loc.a = provider;
        loc.k = accuracy;
        loc.r = locator;
        return loc;
    }

    /** Kind 8 routes a fix to the fences, the GNSS algorithm, the network locator and the status. */
    @Test
    public void kind8RoutesFixes() {
        Q0_2 dispatcher = locationDispatcher();
        // A last load 700 s ago is old enough that this gps fix causes exactly one reload.
        hub.fenceManager.lastLoadTime = System.currentTimeMillis() - 700000L;
        AmapLocation gps = fix(new GnssLocation(), "gps", 30f, null);
        dispatcher.S(gps, 1, 0, 0);
        ShadowLooper.idleMainLooper();
        assertSame(gps, hub.fenceManager.lastLocation);
        assertEquals(1, fenceLoads);
        assertSame(gps, hub.gnssController.algoManager.lastLocation);
        assertEquals(Arrays.asList(gps), hub.gnssController.algoManager.dispatcher.take());
        assertFalse(hub.networkLocator.active);
        assertEquals(202, LocationStatus.getInstance().code);
        assertEquals(Arrays.asList(gps), statusFixes);
    }

    /** Kind 8's branches: fresh fence loads, network fixes, the held status hint and null payloads. */
    @Test
    public void kind8Branches() {
        Q0_2 dispatcher = locationDispatcher();
        // Only 1 s since the last load, so the network fix below causes no reload.
        hub.fenceManager.lastLoadTime = System.currentTimeMillis() - 1000L;
        // A network fix with a locator set stays out of the GNSS algorithm queue, leaves the
        // locator active and sets code 400.
        AmapLocation net = fix(new AmapLocation(), "network", 40f, "amapnl");
        dispatcher.S(net, 1, 0, 0);
        // A null payload is ignored. It reaches neither the algorithm queue nor the status
        // listener, which is why only two fixes are counted further down.
        dispatcher.S(null, 1, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, fenceLoads);
        assertTrue(hub.gnssController.algoManager.dispatcher.take().isEmpty());
        assertTrue(hub.networkLocator.active);
        assertEquals(400, LocationStatus.getInstance().code);

        // A status hint (type 14) holds 101 for 2.5 s; the listener still gets every fix.
        dispatcher.S(new AmapLocation("network", 14, 0), 2, 0, 0);
        // Inside the 2.5 s hold this indoor fix still reaches the listener, but the code stays at
        // the hinted 101.
        dispatcher.S(fix(new AmapLocation(), "indoor", 5f, null), 1, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(101, LocationStatus.getInstance().code);
        assertEquals(2, statusFixes.size());
        // Moving the update time back 3 s puts the hint past its 2.5 s hold, so the next indoor
        // fix sets its own code, 300.
        LocationStatus.getInstance().updateTime -= 3000L;
        dispatcher.S(fix(new AmapLocation(), "indoor", 5f, null), 1, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(300, LocationStatus.getInstance().code);
    }

    /** The GNSS-algorithm messages request, poll, remove and destroy. */
    @Test
    public void gnssAlgoMessages() throws Exception {
        // The controller is wired by hand: a sensor looper on the main thread, a sensor state with
        // its lock, a last fix, an RTK engine, a callback, a release hook, an active session with
        // count 4 and a worker thread with its own handler. This gives the destroy message one
        // thing to undo in each part.
        GnssAlgoController manager = new GnssAlgoController();
        AmapLooper looper = new AmapLooper(Looper.getMainLooper());
        manager.sensorHandler = looper;
        manager.sensorState = new NetworkManager();
        manager.sensorState.lock = new SensorLock(manager.sensorState);
        manager.sensorState.context = looper;
        // As if the accelerometer had reported, so dispatch (the poll and the default path) runs.
        manager.sensorState.timeout = 1;
        manager.lastLocation = new AmapLocation();
        manager.rtkEngine = new Q0_2(new Handler(Looper.getMainLooper()), null);
        manager.callback = new AlgoCallback() { };
        boolean[] released = new boolean[1];
        // Set when the controller is released, which is checked only after the destroy message.
        manager.controller = () -> released[0] = true;
        AlgoListener listener = new AlgoListener() { };
        // The listener is registered with the sensor service as well as the session, so the test
        // can show that destroy removes it from the service.
        SensorService.getInstance().addListener(listener);
        manager.session = new SensorSession();
        manager.session.listener = listener;
        manager.session.active = true;
        manager.session.count = 4;
        manager.worker = new AlgoWorker();
        manager.worker.thread = new HandlerThread("algo");
        // A real thread, so that destroy's shutdown can be confirmed by joining it.
        manager.worker.thread.start();
        manager.worker.handler = new Q0_2(new Handler(manager.worker.thread.getLooper()), null);
        Q0_2 algo = AppContext.clientFactory.create(Looper.getMainLooper(), new ActionDispatcher(1, manager));
        // The shared scheduler registers the controller under the callback on request; destroy
        // removes that entry.
        SensorScheduler scheduler = (SensorScheduler) AppContext.schedulers.get();

        AlgoRequest drift = new AlgoRequest();
        // arg1 carries the algorithm type, here 1, 3 and then 2; only the type-2 request is kept,
        // as drift, to check the default path.
        algo.S(new AlgoRequest(), 2, 1, 0);
        algo.S(new AlgoRequest(), 2, 3, 0);
        algo.S(drift, 2, 2, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(GnssAlgoController.running);
        assertTrue(manager.rtkStarted);
        // The default (type 2) path ran at once: the request got the controller's last fix.
        assertSame(manager.lastLocation, drift.location);
        assertEquals(manager.controller, scheduler.registered.get(manager.callback));
        // The poll (5 s, not fast mode) dispatches again and hands the current state on.
        manager.enabled = true;
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(drift.enabled);

        // Type 3 removes the algorithm named in arg1; removing type 1 also clears rtkStarted.
        algo.S(null, 3, 1, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(manager.algorithms.containsKey(1));
        assertFalse(manager.rtkStarted);

        // Type 4 tears everything down in one message: running flag, scheduler entry, service
        // listener, session, worker thread and controller release.
        algo.S(null, 4, 0, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(GnssAlgoController.running);
        assertFalse(scheduler.registered.containsKey(manager.callback));
        assertFalse(SensorService.getInstance().listeners.contains(listener));
        assertFalse(manager.session.active);
        assertEquals(0, manager.session.count);
        // Joined with a 5 s bound because the worker thread ends asynchronously after destroy.
        manager.worker.thread.join(5000);
        assertFalse(manager.worker.thread.isAlive());
        assertTrue(released[0]);
    }

    /**
     * Opens collect.db through the registry with a config whose create step makes the collect
     * table, whose size column the policy sums. Kind 2's onCreate is called before use so the
     * table exists, and the provider is then wrapped as a DataStore over that table with the given
     * limits.
     */
    private DataStore store(JSONObject config) {
        LocationDatabase db = new LocationDbRegistry().getOrCreateHelper(1, "collect.db");
        DbProvider provider = new DbProvider(db, new DbConfig() {
            @Override
            public void onCreate() {
                db.database.execSQL("create table collect (ID integer primary key autoincrement, time integer, size integer, data blob)");
            }

            @Override
            public void onUpgrade() {
            }

            @Override
            public void onDowngrade() {
            }
        });
        new ActionDispatcher(2, provider).onCreate();
        return new DataStore("collect", provider, "collect", config);
    }

    /**
     * Returns the total stored bytes by querying sum(size) on the collect table; the single result
     * row is read and the cursor is closed.
     */
    private static long sum(DataStore store) throws Exception {
        CursorProxy cursor = store.provider.query("collect", new String[]{"sum(size)"}, null, null, null, null);
        cursor.moveToFirst();
        long size = cursor.getLong(0);
        cursor.close();
        return size;
    }

    /** The storage policy drops expired rows, then the oldest blocks, to keep within maxSizeInDB. */
    @Test
    public void storagePolicyKeepsStoreWithinLimits() throws Exception {
        // Limits: 1,000 bytes in total, rows older than 60 s expire, and rows are evicted in
        // blocks of two.
        JSONObject config = new JSONObject().put("maxSizeInDB", 1000).put("validityTimeInDB", 60000).put("blockCount", 2);
        DataStore store = store(config);
        ActionDispatcher policy = new ActionDispatcher(3, store);
        long now = System.currentTimeMillis();
        ArrayList<Record> records = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Six 200-byte rows; the first two are 120 s old, twice the validity time, so they
            // count as expired.
            records.add(new Record(i < 2 ? now - 120000L : now, new byte[200]));
        }
        policy.store(records);
        // Storing is not capped by the policy: 1,200 bytes sit in a 1,000-byte store until
        // prepareStorage is asked for room.
        assertEquals(1200L, sum(store));
        // 1,700 wanted: the 400 expired bytes go, then one block of two rows frees the other 300.
        assertTrue(policy.prepareStorage(500));
        // 400 bytes remain, so adding the 500 requested would give 900, within the 1,000 limit.
        assertEquals(400L, sum(store));
        // 400 + 100 = 500 already fits, so nothing is deleted and the call still returns true.
        assertTrue(policy.prepareStorage(100));
        assertEquals(400L, sum(store));
    }

    /** The policy's failures: a missing table, an empty block and a null record. */
    @Test
    public void storagePolicyFailures() throws Exception {
        DataStore store = store(new JSONObject().put("maxSizeInDB", 100).put("validityTimeInDB", 60000));
        // Same provider but the table name is missing, so the policy reports false instead of
        // throwing.
        ActionDispatcher policy = new ActionDispatcher(3, new DataStore("collect", store.provider, "missing", (JSONObject) store.config.json));
        assertFalse(policy.prepareStorage(10));
        ActionDispatcher empty = new ActionDispatcher(3, store);
        ArrayList<Record> zero = new ArrayList<>();
        zero.add(new Record(System.currentTimeMillis(), new byte[0]));
        // A single 0-byte row under a 100-byte limit: a 200-byte request cannot fit even in an
        // empty store, and the only block frees nothing, so the result is false.
        empty.store(zero);
        assertFalse(empty.prepareStorage(200));
        ArrayList<Record> withNull = new ArrayList<>();
        withNull.add(null);
        // A null record is not skipped; store throws NullPointerException on it.
        assertThrows(NullPointerException.class, () -> empty.store(withNull));
    }

    /** The gyroscope fan-out hands six values in ms to every delegate; other lengths are dropped. */
    @Test
    public void gyroscopeFanOut() {
        SensorHub source = new SensorHub();
        List<float[]> samples = new ArrayList<>();
        // A null delegate is placed first, yet the sample still reaches the real delegate after
        // it, so null entries are passed over without error.
        source.accelTracker.a.add(null);
        source.accelTracker.a.add(new ISensorListenerDelegate() {
            @Override
            public void onSetAccelerometer(long timeMs, int accuracy, float x, float y, float z, float bx, float by, float bz) {
            }

            @Override
            public void onSetGyroscope(long timeMs, int accuracy, float x, float y, float z, float bx, float by, float bz) {
                samples.add(new float[]{timeMs, accuracy, x, y, z, bx, by, bz});
            }
        });
        ActionDispatcher gyro = new ActionDispatcher(4, source);
        // 2,500,000,000 ns arrives as 2,500 ms. The six values become x, y, z and bx, by, bz, and
        // the accuracy is passed as 40.
        gyro.onGyroscope(2500000000L, new float[]{1, 2, 3, 4, 5, 6});
        // A three-value array and a null array are both dropped without error, leaving one sample.
        gyro.onGyroscope(2500000000L, new float[]{1, 2, 3});
        gyro.onGyroscope(2500000000L, null);
        assertEquals(1, samples.size());
        assertTrue(Arrays.equals(new float[]{2500, 40, 1, 2, 3, 4, 5, 6}, samples.get(0)));
    }

    /** Glide loaders and fetchers, profile-installer results, webkit adapter, futures, Tasks. */
    @Test
    public void libraryKinds() throws Exception {
        // Glide: resource id -> android.resource Uri -> content fetcher; asset Uri -> asset fetcher.
        Uri resource = Uri.parse("android.resource://android/drawable/btn_default");
        // The shadow content resolver serves the single byte 7 for this Uri, so reading 7 back
        // shows the resource id was turned into this Uri and opened through the registry.
        shadowOf(app.getContentResolver()).registerInputStream(resource, new ByteArrayInputStream(new byte[]{7}));
        LoaderRegistry registry = new LoaderRegistry();
        // The kind-13 Uri-to-InputStream loader is appended before kind 12 builds its loader from
        // the registry.
        registry.append(Uri.class, InputStream.class, new ActionDispatcher(13, app.getContentResolver()));
        ModelLoader resources = new ActionDispatcher(12, app.getResources()).build(registry);
        Object[] loaded = new Object[1];
        // The callback stores either the data or the exception, so a failed load surfaces as a
        // ClassCastException at the cast below.
        resources.buildLoadData(android.R.drawable.btn_default).loadData(new DataFetcher.DataCallback() {
            @Override
            public void onDataReady(Object data) {
                loaded[0] = data;
            }

            @Override
            public void onLoadFailed(Exception e) {
                loaded[0] = e;
            }
        });
        assertEquals(7, ((InputStream) loaded[0]).read());
        AssetManager assets = app.getAssets();
        AssetPathFetcher asset = (AssetPathFetcher) new ActionDispatcher(10, assets).build(registry).buildLoadData(Uri.parse("file:///android_asset/fonts/a.ttf"));
        assertEquals("fonts/a.ttf", asset.path);
        assertEquals(1, asset.kind);

        // profileinstaller: the receiver's result diagnostics set the broadcast's result code.
        app.registerReceiver(new ProfileInstallReceiver(), new IntentFilter("androidx.profileinstaller.action.SKIP_FILE"),
                Context.RECEIVER_EXPORTED);
        int[] code = new int[1];
        // An ordered broadcast lets the final receiver read the result code set by the install
        // receiver; 10 is its reply to the write-skip-file request.
        app.sendOrderedBroadcast(new Intent("androidx.profileinstaller.action.SKIP_FILE").putExtra("EXTRA_SKIP_FILE_OPERATION", "WRITE_SKIP_FILE"),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        code[0] = getResultCode();
                    }
                }, null, 0, null, null);
        // Idled because Robolectric delivers the broadcast on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals(10, code[0]);

        // webkit: raw provider objects come back as proxies of the boundary interfaces.
        InvocationHandler statics = (proxy, method, args) -> null;
        // Kind 14 wraps a provider factory. getStatics returns a proxy of the statics interface
        // built on the factory's handler, a null converter stays null, and the feature list passes
        // through unchanged.
        ActionDispatcher factory = new ActionDispatcher(14, new WebViewProviderFactoryBoundaryInterface() {
            public InvocationHandler getWebkitToCompatConverter() {
                return null;
            }

            public InvocationHandler getStatics() {
                return statics;
            }

            public String[] getSupportedFeatures() {
                return new String[]{"VISUAL_STATE_CALLBACK"};
            }
        });
        StaticsBoundaryInterface proxy = factory.getStatics();
        // The proxy's handler is the very object the factory returned, so nothing extra sits
        // between them.
        assertSame(statics, Proxy.getInvocationHandler(proxy));
        assertNull(factory.getWebkitToCompatConverter());
        assertEquals("VISUAL_STATE_CALLBACK", factory.getSupportedFeatures()[0]);

        // futures: a synchronous transform, whose failure is thrown by apply.
        assertEquals(6, new ActionDispatcher(16, (function.Function) x -> (Integer) x * 2).apply(3).get());
        // 3 × 2 gives 6, read with get() without waiting; passing "a" fails the Integer cast, and
        // apply throws ClassCastException itself.
        assertThrows(ClassCastException.class, () -> new ActionDispatcher(16, (function.Function) x -> (Integer) x).apply("a"));

        // Tasks: a success completes the source's task.
        TaskSource source = new TaskSource();
        new ActionDispatcher(17, new TaskWrapper(source)).onSuccess("done");
        assertTrue(source.task.isComplete());
    }
}
