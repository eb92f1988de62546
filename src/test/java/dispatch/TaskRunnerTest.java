/*
 * Checks TaskRunner, which is built from an integer kind and its arguments and whose run does the
 * work picked by that kind. Each test runs it against the collaborators a kind drives: cell scans,
 * GNSS area models, map engine overlays and textures, nearby uploads, HTTP fetches, futures and
 * tasks, fonts and a limited dispatcher. setUp points AppContext at the test application, sets a
 * network operator on the telephony shadow and redirects the shared HTTP client to a local
 * AmapServers instance, whose recorded requests the tests inspect. Most kinds finish inside run.
 * Kind 1 in the first test is reached through a phone listener and finishes on ExecutorHolder's
 * executor, which drainExecutor waits for.
 */
package dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import app.adapter.TaskHandler;
import app.cell.record.GsmCellRecord;
import app.cell.record.LteCellRecord;
import app.cloudconfig.ScanResultListener;
import app.collection.CollectOptions;
import app.device.monitor.CellInfoCollector;
import app.gnss.GnssAlgoController;
import app.gnss.GnssAlgoSession;
import app.iod.LocationFilterTask;
import app.iod2.DeviceUtil;
import app.iod2.ExecutorHolder;
import app.location.LocationFix;
import app.plugin.SignalHelper;
import app.scan.CellScanner;
import callback.ResponseCallback;
import cellinfo.CellScanTask;
import com.amap.api.col._3sl.D2_2;
import com.amap.api.col._3sl.S4_2;
import com.amap.api.col._3sl.c6_2;
import com.amap.api.col._3sl.e7_2;
import com.amap.api.col._3sl.u0_2;
import com.amap.api.col._3sl.y2_2;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.UploadInfo;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.autonavi.base.ae.gmap.gloverlay.RouteOverlayInner;
import components.DeferredSet;
import futures.MappedFuture;
import gnss.Gnss3dmaDetector;
import gnss.ModelInfo;
import gnssconfig.GnssSettings;
import looper.AmapLooper;
import mapstate.MapState;
import network.RequestWorker;
import runtime.ProfileValue;
import scheduling.LimitedRunner;
import server.AmapServers;
import tasks.ContinuationListener;
import tasks.PendingTask;
import tasks.TaskSource;
import errors.TaskFailure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    private Application app;
    private ShadowTelephonyManager telephony;
    private AmapServers servers;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.clock = new Object();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Operator 46001 supplies the MCC 460 that the serving GSM record is checked for.
        telephony.setNetworkOperator("46001");
        servers = AmapServers.start();
        // While redirect is set, every HTTP call made by the code under test goes to the local
        // server, and tearDown clears it again.
        AppContext.http().redirect = servers.url();
    }

    @After
    public void tearDown() {
        AppContext.http().redirect = null;
        servers.stop();
    }

    private static void drainExecutor() throws InterruptedException {
        // Queues a marker task on the shared executor and waits up to 30 seconds for it to run, so
        // work queued ahead of it has been picked up.
        CountDownLatch done = new CountDownLatch(1);
        ExecutorHolder.executor.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    private static GsmCellLocation servingCell() {
        GsmCellLocation location = new GsmCellLocation();
        // Location area 4100 and cell id 22001 are the values checked later on the serving GSM
        // record.
        location.setLacAndCid(4100, 22001);
        return location;
    }

    @Test
    public void kind1CellScanReachesTheScanListener() throws Exception {
        // These permissions let the scan read all cell info. errorPathsTheKindsCheck runs without
        // them.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
        List<CellInfo> cells = Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("01")
                        .setTac(4321).setCi(123456).build()).build());
        telephony.setAllCellInfo(cells);
        CellInfoCollector collector = new CellInfoCollector();
        CellScanner scanner = new CellScanner(Looper.getMainLooper());
        // Registration with default options must succeed. ScanResultListener kind 1 hands its
        // results to the scanner.
        assertTrue(collector.addCellStatusListener(new ScanResultListener(1, scanner), new CollectOptions()));
        List<Runnable> snapshots = new ArrayList<>();
        Runnable snapshot = () -> snapshots.add(null);
        // The snapshot collector counts calls in the static SignalHelper list and is removed in
        // finally, so later tests do not inherit it.
        SignalHelper.collectors.add(snapshot);
        try {
            // A new serving cell makes the phone listener rescan through TaskRunner 1.
            telephony.setCellLocation(servingCell());
            drainExecutor();
        } finally {
            SignalHelper.collectors.remove(snapshot);
        }
        List scanned = scanner.cells;
        // There are two records: first the LTE cell from getAllCellInfo, then the GSM serving cell
        // built from the new location.
        assertEquals(2, scanned.size());
        assertEquals(123456, ((LteCellRecord) scanned.get(0)).ci);
        GsmCellRecord serving = (GsmCellRecord) scanned.get(1);
        assertEquals("460", serving.mcc);
        assertEquals(4100, serving.lac);
        assertEquals(22001, serving.cid);
        assertTrue(scanner.scanTime > 0);
        // The single rescan takes exactly one signal snapshot.
        assertEquals(1, snapshots.size());
    }

    @Test
    public void kind7FeedsTheFenceAndQueuesTheAreaModel() throws Exception {
        // Downloaded models are placed under the application's files directory.
        DeviceUtil.dataDir = app.getFilesDir().getPath();
        GnssSettings.mode = 2;
        Gnss3dmaDetector detector = new Gnss3dmaDetector(new AmapLooper(Looper.getMainLooper()));
        List<Double> fenced = new ArrayList<>();
        detector.fenceLoader = location -> fenced.add(location.f);
        // The area spans 39.8 to 40.0 in latitude and 116.3 to 116.5 in longitude, so the fix at
        // 39.9, 116.4 lies inside it.
        detector.areaChecker.add(39.8, 116.3, 40.0, 116.5, 2, new ModelInfo("http://model.example/3dma/beijing"));
        GnssAlgoController controller = new GnssAlgoController();
        controller.contactLoader = detector;
        GnssAlgoSession session = new GnssAlgoSession();
        session.controller = controller;
        LocationFix fix = new LocationFix();
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.k = 20f;
        // The network fix reaches the detector on its looper; the model downloads there as m.zip.
        new LocationFilterTask(session).onLocation(fix);
        // Idling delivers the detector's looper messages, which must feed the fence, activate the
        // detector and download the model.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(39.9), fenced);
        assertTrue(detector.active);
        File model = new File(new File(DeviceUtil.dataDir, "3dma"), "m.zip");
        assertEquals(model, detector.modelDownloader.lastFile);
        assertTrue(model.length() > 0);
        // The model is fetched by its URL path through the redirected client, so the local server
        // records that path.
        assertEquals("/3dma/beijing", servers.requests.get(0).path);
    }

    @Test
    public void mapKindsDriveTheMapEngineAndNearbySearch() throws Exception {
        // 12: a "mam" log record under files/amaplog/j, named by the md5 of the details.
        new TaskRunner(12, "{\"k\":1}", app).run();
        File record = new File(app.getFilesDir(), "amaplog/j/" + e7_2.h("{\"k\":1}".getBytes(StandardCharsets.UTF_8)));
        // The record file's text must end with the details JSON under the key details.
        assertTrue(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8).endsWith("\"details\":{\"k\":1}"));

        GLMapEngine engine = new GLMapEngine();
        y2_2 mapView = new y2_2(engine, 1);
        RouteOverlayInner route = new RouteOverlayInner(new double[] {39.9, 116.4, 39.91, 116.41});
        new TaskRunner(13, route, mapView).run();
        // Kind 13 adds the overlay to the bundle of engine 1, the id the map view was built with.
        assertEquals(List.of(route), engine.getOverlayBundle(1).overlays);
        byte[] texture = {1, 2, 3};
        new TaskRunner(14, texture, mapView).run();
        // Kind 14 stores the texture bytes for engine 1.
        assertArrayEquals(texture, engine.getTrafficTexture(1));

        u0_2 building = new u0_2();
        building.floorNames = new String[] {"B1", "F1"};
        mapView.u = building;
        D2_2 floorView = new D2_2();
        new TaskRunner(15, floorView, mapView).run();
        // Kind 15 copies the floor names into the map view's floor view and sets the given view's
        // visibility to 8, which is View.GONE.
        assertArrayEquals(new String[] {"B1", "F1"}, mapView.floorView.floors);
        assertEquals(8, floorView.visibility);

        List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original
                // after handleMessage returns.
                results.add(Message.obtain(msg));
            }
        };
        Object listener = new Object();
        c6_2 search = new c6_2(listener, handler);
        UploadInfo info = new UploadInfo();
        info.setUserID("u1");
        info.setPoint(new LatLonPoint(39.9, 116.4));
        new TaskRunner(16, info, search).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Kind 16 posts message 1000 with arg1 10 and the listener as obj, and it records the
        // uploaded point under user u1.
        assertEquals(1000, results.get(0).what);
        assertEquals(10, results.get(0).arg1);
        assertSame(listener, results.get(0).obj);
        assertEquals(39.9, c6_2.uploaded.get("u1").getLatitude(), 0);

        S4_2 selection = new S4_2();
        // Kind 18 needs no second argument and sets the selection in the shared MapState.
        new TaskRunner(18, selection, null).run();
        assertSame(selection, MapState.current.selection);
    }

    @Test
    public void kind17FetchesThroughTheHttpClient() {
        List<String> replies = new ArrayList<>();
        ResponseCallback callback = (code, text) -> replies.add(code + ":" + text);
        new TaskRunner(17, callback, new RequestWorker("https://restapi.amap.com/v3/config")).run();
        // The reply body of the local server arrives with code 1.
        assertEquals(List.of("1:{\"status\":\"1\",\"info\":\"OK\",\"infocode\":\"10000\"}"), replies);
        // Only the host is redirected, so the server still sees the original path.
        assertEquals("/v3/config", servers.requests.get(0).path);
    }

    @Test
    public void libraryKindsDoTheirTasks() throws Exception {
        // 0: a done zoom-ratio future of at least 1 is applied; the controller is free again.
        RatioController zoom = new RatioController();
        // Ratio 2 lies between 1 and maxRatio 3, so it is applied, and linearZoom becomes 0.5.
        zoom.maxRatio = 3f;
        List<Float> applied = new ArrayList<>();
        zoom.applier = (source, request, ratio, extra) -> applied.add(ratio);
        ValueFuture future = new ValueFuture();
        future.set(2f);
        // busy is set as if a request were in flight, and kind 0 must clear it.
        zoom.busy.set(true);
        new TaskRunner(0, future, new RatioCallback(zoom, null, null, null)).run();
        assertEquals(List.of(2f), applied);
        assertEquals(0.5f, zoom.linearZoom, 0f);
        assertFalse(zoom.busy.get());

        // 4: the source's value is written to the chained future's sink.
        MappedFuture mapped = new MappedFuture(null);
        AtomicReference<Object> sunk = new AtomicReference<>();
        mapped.sink = new completion.ResultSink() {
            public boolean set(Object value) { sunk.set(value); return true; }
            public boolean setException(Throwable error) { sunk.set(error); return true; }
        };
        CompletableFuture<Object> done = CompletableFuture.completedFuture("v");
        pending.AsyncResult source = (pending.AsyncResult) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {pending.AsyncResult.class},
                (proxy, method, args) -> method.invoke(done, args));
        new TaskRunner(4, source, mapped).run();
        assertEquals("v", sunk.get());
        // After passing the value on, the mapped future clears its source reference.
        assertNull(mapped.source);

        // 5: the callable's result completes the ML Kit task.
        TaskSource taskSource = new TaskSource();
        new TaskRunner(5, (java.util.concurrent.Callable<Object>) () -> 42, taskSource).run();
        assertEquals(42, taskSource.task.getResult());

        // 9: onSuccessTask continues with the mapped task's result.
        PendingTask first = new PendingTask();
        first.complete(3);
        PendingTask continued = new PendingTask();
        mapping.ResultMapper mapper = value -> {
            PendingTask next = new PendingTask();
            // The mapper doubles 3 into an already completed task, so the continued task gets 6.
            next.complete((Integer) value * 2);
            return next;
        };
        // The continuation has run by the time run returns, so the result can be read straight
        // away.
        new TaskRunner(9, first, new ContinuationListener(tasks.TaskThreads.direct, mapper, continued)).run();
        assertEquals(6, continued.getResult());

        // 10: the loaded font reaches the handler's receiver.
        List<Typeface> fonts = new ArrayList<>();
        // TaskHandler kind 0 passes the loaded font to its receiver.
        new TaskRunner(10, new TaskHandler(0, (typeface.TypefaceReceiver) fonts::add), Typeface.DEFAULT).run();
        assertEquals(List.of(Typeface.DEFAULT), fonts);

        // 19: the limited dispatcher's worker drains its queue.
        List<Integer> ran = new ArrayList<>();
        LimitedRunner runner = new LimitedRunner(new ProfileValue(Runnable::run));
        runner.queue.add(() -> ran.add(2));
        runner.queue.add(() -> ran.add(3));
        // The runnable handed to the constructor runs first, then the worker takes 2 and 3 from
        // the queue in the order they were added.
        new TaskRunner(19, runner, (Runnable) () -> ran.add(1), false).run();
        assertEquals(List.of(1, 2, 3), ran);

        // default: a provider joins a resolved set at once, else waits in pending.
        DeferredSet set = new DeferredSet();
        // Before resolve, a is held in pending. resolve moves it across, and b, added afterwards,
        // joins at once, giving {a, b}.
        new TaskRunner(20, set, (inject.ValueProvider) () -> "a").run();
        set.resolve();
        new TaskRunner(20, set, (inject.ValueProvider) () -> "b").run();
        assertEquals(Set.of("a", "b"), set.resolved);
    }

    @Test
    public void errorPathsTheKindsCheck() throws Exception {
        // 1 without location permission: getAllCellInfo is refused, the serving cell still counts.
        CellInfoCollector collector = new CellInfoCollector();
        CellScanner scanner = new CellScanner(Looper.getMainLooper());
        collector.cellStatusListener = new ScanResultListener(1, scanner);
        // Without permissions only the serving cell built from the given location is recorded,
        // which makes one cell.
        new TaskRunner(1, servingCell(), new CellScanTask(collector)).run();
        assertEquals(1, scanner.cells.size());
        // ... and nothing at all leaves the listener untouched.
        scanner.cells = null;
        new TaskRunner(1, null, new CellScanTask(collector)).run();
        assertNull(scanner.cells);

        // 7 outside a modelled area: an active, loaded 3DMA is torn down.
        Gnss3dmaDetector detector = new Gnss3dmaDetector();
        detector.enabled = true;
        detector.active = true;
        detector.loaded = true;
        detector.counter = 5;
        LocationFix far = new LocationFix();
        far.setLatitude(31.2);
        far.setLongitude(121.5);
        // The fix lies outside every area, since this new detector has none. Tearing down also
        // resets counter from 5 to 0.
        new TaskRunner(7, detector, far, false).run();
        assertFalse(detector.active);
        assertFalse(detector.loaded);
        assertEquals(0, detector.counter);

        // Map: an unknown engine id drops the overlay, an empty texture is ignored, a search with
        // auto-upload refuses a manual upload with 2200.
        GLMapEngine engine = new GLMapEngine();
        y2_2 mapView = new y2_2(engine, 1);
        mapView.o = 2;
        new TaskRunner(13, new RouteOverlayInner(new double[0]), mapView).run();
        assertTrue(engine.getOverlayBundle(1).overlays.isEmpty());
        new TaskRunner(14, new byte[0], new y2_2(engine, 1)).run();
        assertNull(engine.getTrafficTexture(1));
        List<Integer> whats = new ArrayList<>();
        c6_2 search = new c6_2(null, new Handler(Looper.getMainLooper(), msg -> whats.add(msg.what)));
        search.h = true;
        new TaskRunner(16, new UploadInfo(), search).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2200), whats);

        // 17: an HTTP error status gives 6.
        servers.collectStatus = 503;
        // The codes list collects every code passed to the callback, and it must hold 6 alone.
        List<Integer> codes = new ArrayList<>();
        new TaskRunner(17, (ResponseCallback) (code, text) -> codes.add(code), new RequestWorker("https://x/collection/collectData")).run();
        assertEquals(List.of(6), codes);

        // 5: a failing callable fails the task with a wrapping TaskFailure.
        TaskSource taskSource = new TaskSource();
        new TaskRunner(5, (java.util.concurrent.Callable<Object>) () -> { throw new java.io.IOException("x"); }, taskSource).run();
        assertTrue(taskSource.task.getError() instanceof TaskFailure);

        // 9: a continuation that returns no task fails the continued task.
        PendingTask first = new PendingTask();
        first.complete(1);
        PendingTask continued = new PendingTask();
        new TaskRunner(9, first, new ContinuationListener(tasks.TaskThreads.direct, (mapping.ResultMapper) value -> null, continued)).run();
        // A null task from the mapper surfaces as a NullPointerException on the continued task
        // rather than being thrown from run.
        assertTrue(continued.getError() instanceof NullPointerException);

        // 6: a worker that is already running refuses a second runner.
        RequestWorker worker = new RequestWorker("u");
        // Any non-null activeThread marks the worker as running, even a thread that was never
        // started.
        worker.activeThread.set(new Thread());
        try {
            // The refusal is thrown from run itself as IllegalStateException rather than reported
            // through a callback.
            new TaskRunner(6, worker, (Runnable) () -> { }).run();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
