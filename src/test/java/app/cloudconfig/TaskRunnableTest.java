/*
 * Exercises TaskRunnable, whose integer kind picks what it does with the object handed to its
 * constructor. setUp fills the static AppContext fields and points the shared HTTP client at a
 * local test server, so any request a task makes lands on that server; tearDown undoes both. Each
 * test builds its target, calls run() directly, then drains the main looper with idle() or checks
 * main.hasCallbacks to see whether the task posted itself again. The tests follow the kinds: the
 * GNSS guard, the history flush, the model download, the trace switches and the detector build,
 * then the smaller glue and library kinds.
 */
package app.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import app.counter.Counter;
import app.fragment.FragmentStack;
import app.guard.GuardState;
import app.history.TrackHistory;
import app.http.HttpRequest;
import app.iod.FixRegistry;
import app.iod.IodDiscerner;
import app.iod.IodLocator;
import app.iod.ModelHolder;
import app.iod2.DeviceUtil;
import app.manager.ManagerHolder;
import app.model.TileKey;
import app.net.NetResult;
import app.netstatus.NetStatus;
import app.park.ParkDetector;
import app.publish.Publisher;
import app.queue.Queue;
import app.refresh.Refresher;
import app.refresh.Stamper;
import app.scroll.FlingTask;
import app.schedule.Scheduler;
import app.session.EventDispatcher;
import app.upload.Sender;
import app.upload.UploadManager;
import app.widget.HoverListView;
import app.widget.OverflowPresenter;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;

import cloud.CloudConfig;

import com.amap.api.col._3sl.Q0_2;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;

import dispatch.AppContext;
import dispatch.AppPrefs;
import dispatch.BuildFlags;
import dispatch.ClientEntry;
import dispatch.Metrics;
import dispatch.ServiceRegistry;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AmapServers;

import threading.LoopHandler;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    /**
     * Each test gets a fresh directory, used as DeviceUtil.dataDir and as the root of the history
     * file, so files from one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Handler main;
    private AmapServers server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These AppContext fields are static and shared by every component, so they must be set
        // before any task reads them.
        AppContext.context = app;
        AppContext.clock = new Object();
        AppContext.services = new ServiceRegistry();
        DeviceUtil.dataDir = folder.getRoot().getPath();
        main = new Handler(Looper.getMainLooper());
        // A new server per test keeps each test's recorded requests apart; model tests read
        // server.requests.get(0) and expect it to be their own first request.
        server = AmapServers.start();
        AppContext.http().redirect = server.url();
    }

    @After
    public void tearDown() {
        // The redirect lives on the shared client, so it is cleared here before the server goes
        // away.
        AppContext.http().redirect = null;
        server.stop();
    }

    private static void idle() {
        // Posted main-thread work does not run by itself in these tests; this runs everything
        // queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the constellation, the signal strength and the used flag vary; the other arguments pin
     * svid 1, elevation 30 and azimuth 90, with ephemeris and almanac set and no carrier or
     * baseband values.
     */
    private static void satellite(GnssStatus.Builder status, int constellation, float cn0, boolean used) {
        status.addSatellite(constellation, 1, cn0, 30f, 90f, true, true, used, false, 0f, false, 0f);
    }

    /**
     * Builds an enabled guard with a sink whose latest code is the given one; tests then call
     * timeoutTask.run() themselves instead of waiting for the handler.
     */
    private GuardState guard(int code) {
        GuardState guard = new GuardState(main);
        guard.enabled = true;
        guard.sink = new Object();
        guard.update(code);
        return guard;
    }

    // ---- GNSS guard (kind 2)

    @Test
    public void gnssGuardRatesTheSatellitesAndRepostsItself() {
        // Permission, location and the GPS provider are all turned on, so none of the failure
        // causes checked in the next test applies here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppContext.services.getScanStore();
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int n = 0; n < 4; n++) {
            satellite(status, GnssStatus.CONSTELLATION_GPS, 30f, false);
        }
        satellite(status, GnssStatus.CONSTELLATION_BEIDOU, 35f, true); // type 5
        shadowOf(lm).simulateGnssStatus(status.build());
        // Delivers the simulated status callback before the guard reads it.
        idle();

        GuardState guard = guard(101);
        // The metric is read first, so the later assertion proves exactly one increment by this
        // run.
        int before = count("location_guarder#100");
        guard.timeoutTask.run();
        assertEquals(100, guard.result.type); // 101 is lowered with a used type-5 satellite
        assertEquals(1, guard.result.gnssError);
        assertEquals(6, guard.result.satellites);
        assertEquals(2, guard.result.auth & 3); // authorized 1 + allowed 2 - 1
        assertEquals(1, guard.result.dev & 1); // GPS on
        assertEquals(before + 1, count("location_guarder#100"));
        // The task posted itself back on the main handler, so it keeps polling while the guard is
        // enabled.
        assertTrue(main.hasCallbacks(guard.timeoutTask));
    }

    /**
     * A key that was never incremented has no entry in the map, so it counts as 0.
     */
    private static int count(String key) {
        java.util.concurrent.atomic.AtomicInteger n = Metrics.instance.counts.get(key);
        return n == null ? 0 : n.get();
    }

    @Test
    public void gnssGuardNamesTheFirstFailingCauseAndStopsWhenDisabled() {
        LocationManager lm = app.getSystemService(LocationManager.class);
        GuardState guard = guard(0);
        // With lastUpdate at 0 the recorded code is out of date, which gives type -1 and 0
        // satellites.
        guard.lastUpdate = 0L; // stale code
        // From here each step clears one cause and expects the next one. Denied permission gives
        // -100, disabled location -101, a disabled GPS provider -200, BuildFlags.mode 2 gives
        // -400, park mode 1 at speed 60 gives -304, and a checker returning true gives -500.
        // Because only the first failing cause is reported, each earlier one has to be cleared
        // first.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        guard.timeoutTask.run();
        assertEquals(-1, guard.result.type);
        assertEquals(0, guard.result.satellites);
        assertEquals(-100, guard.result.gnssError);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setLocationEnabled(false);
        guard.timeoutTask.run();
        assertEquals(-101, guard.result.gnssError);

        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        guard.timeoutTask.run();
        assertEquals(-200, guard.result.gnssError);

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BuildFlags.mode = 2;
        guard.timeoutTask.run();
        assertEquals(-400, guard.result.gnssError);

        // mode goes back to 0 so that the run can reach the park check.
        BuildFlags.mode = 0;
        ParkDetector.mode = 1;
        ParkDetector.speed = 60;
        guard.timeoutTask.run();
        assertEquals(-304, guard.result.gnssError);

        // With park mode at -1 the park check passes, leaving only the checker to fail.
        ParkDetector.mode = -1;
        guard.checker = () -> true;
        guard.timeoutTask.run();
        assertEquals(-500, guard.result.gnssError);

        guard.stop();
        // result is cleared so that any write by the stopped task would show up.
        guard.result = null;
        guard.timeoutTask.run();
        assertNull(guard.result);
        // Once stopped, the task neither writes a result nor posts itself again.
        assertFalse(main.hasCallbacks(guard.timeoutTask));
    }

    // ---- track-history flush (kind 3)

    @Test
    public void trackHistoryFlushWritesDirtyEntriesAndRepostsEveryMinute() throws Exception {
        TrackHistory history = new TrackHistory();
        // The file sits in a subdirectory that does not exist yet, so the flush has to create it
        // before writing.
        File file = new File(folder.getRoot(), "nl/history");
        history.file = file;
        history.pending = new Q0_2(main, null);
        // The retry task is the same kind-3 runnable that the history posts again, so hasCallbacks
        // on it shows the repost.
        history.retryTask = new TaskRunnable(3, history);
        TileKey key = new TileKey();
        key.timestamp = 1700000000000L;
        key.row = 1163000000;
        key.column = 399000000;
        key.level = 25;
        key.zoom = 2;
        key.angle = 63;
        history.entries.add(key);
        history.dirty = true;

        ((Runnable) history.retryTask).run();
        // The file holds one line per entry, each being the key's string form followed by a
        // newline.
        assertEquals(key + "\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertFalse(history.dirty);
        assertTrue(main.hasCallbacks((Runnable) history.retryTask));

        // clean: the file stays as it is; finished: no more reposts
        history.entries.add(new TileKey());
        // Drops the repost from the first run, so the check below sees only what this run posts.
        main.removeCallbacksAndMessages(null);
        // With finished set, even a dirty history holding a new entry leaves the file as written
        // and posts nothing.
        history.finished = true;
        history.dirty = true;
        ((Runnable) history.retryTask).run();
        assertEquals(key + "\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertFalse(main.hasCallbacks((Runnable) history.retryTask));
    }

    // ---- IOD model download (kind 8)

    private static void awaitLoaded(ModelHolder holder) throws InterruptedException {
        // Polls every 10 ms for at most 3000 rounds, about 30 seconds, because the download ends
        // on another thread; the assertion after the loop fails the test if loading never cleared.
        for (int n = 0; n < 3000 && holder.loading; n++) {
            Thread.sleep(10);
        }
        assertFalse(holder.loading);
    }

    private ModelHolder download() throws InterruptedException {
        ModelHolder holder = new ModelHolder(new LoopHandler(Looper.getMainLooper()));
        // loading is set before the run so that awaitLoaded has a flag to wait on; the kind-8 task
        // clears it whether the download succeeds or fails.
        holder.loading = true;
        new TaskRunnable(8, holder).run();
        awaitLoaded(holder);
        return holder;
    }

    private File modelFile() {
        return new File(DeviceUtil.dataDir, "gnss/model/gnss_cn0_model");
    }

    @Test
    public void modelDownloadIsRefusedForThePlaceholderLicence() throws Exception {
        download();
        // The request body is JSON carrying the licence string and, under common, the package name
        // as productName.
        JSONObject sent = new JSONObject(new String(server.requests.get(0).body, StandardCharsets.UTF_8));
        assertEquals("/model/get", server.requests.get(0).path);
        assertEquals("YOUR_LICENSE_KEY", sent.getString("license"));
        assertEquals(app.getPackageName(), sent.getJSONObject("common").getString("productName"));
        // the server refuses the licence: loading stops, no model and no ETag are kept
        assertFalse(modelFile().exists());
        // Neither a model file nor an ETag preference under the model's name is kept after a
        // refusal.
        assertNull(AppPrefs.getString("model_eTag_gnss_cn0_model", null));

        // the server cannot be reached: the holder stops loading as well
        server.stop();
        download();
        assertFalse(modelFile().exists());
    }

    // ---- trace switches (kind 15)

    @Test
    public void traceSwitchesSetTheUploadClientsWifiFlag() throws Exception {
        ManagerHolder holder = new ManagerHolder();
        holder.traceEntry = new ClientEntry();
        holder.keyLogEntry = new ClientEntry();
        // Trace off, key log on, and the last feedback one day ago (86400000 ms).
        AppPrefs.store().edit().putBoolean("is_trace_open", false).putBoolean("is_key_log_switch", true)
                .putLong("feedbackTime", System.currentTimeMillis() - 86400000L).commit();
        new TaskRunnable(15, holder).run();
        assertTrue(holder.traceEntry.config.getBoolean("enableUploadWifi")); // feedback within 3 days
        assertTrue(holder.keyLogEntry.config.getBoolean("enableUploadWifi"));

        // Key log off and the feedback moved four days back, outside the window, so both flags
        // turn off.
        AppPrefs.store().edit().putBoolean("is_key_log_switch", false)
                .putLong("feedbackTime", System.currentTimeMillis() - 4 * 86400000L).commit();
        new TaskRunnable(15, holder).run();
        assertFalse(holder.traceEntry.config.getBoolean("enableUploadWifi"));
        assertFalse(holder.keyLogEntry.config.getBoolean("enableUploadWifi"));

        // With only the trace switch on, the trace client's flag is set again.
        AppPrefs.store().edit().putBoolean("is_trace_open", true).commit();
        new TaskRunnable(15, holder).run();
        assertTrue(holder.traceEntry.config.getBoolean("enableUploadWifi"));
    }

    // ---- IOD detector build (posted as 21: the default branch)

    @Test
    public void detectorBuildFollowsTheInoutConfigAndStopsTheOldOne() throws Exception {
        LoopHandler looper = new LoopHandler(Looper.getMainLooper());
        // Every inout key is given, so a discerner is built that takes the interval, the two
        // flags, the scene and the looper from this config.
        CloudConfig.store.update(new JSONObject("{\"inout\":{\"iod\":true,\"interval\":3000,\"rgm\":true,\"osd_scene\":\"park\"}}"));
        new TaskRunnable(21, looper).run();
        IodDiscerner discerner = (IodDiscerner) FixRegistry.getInstance().value;
        assertEquals(3000, discerner.fixIntervalMs);
        assertTrue(discerner.dualModel);
        assertTrue(discerner.gateOpen);
        assertEquals("park", discerner.sceneKey);
        assertSame(looper, discerner.context);
        assertTrue(discerner.running);

        // An empty config builds a locator with defaults instead: 2000 ms, no timeout and an empty
        // scene. The discerner stored in the registry before is stopped.
        CloudConfig.store.update(new JSONObject("{}"));
        new TaskRunnable(21, looper).run();
        IodLocator locator = (IodLocator) FixRegistry.getInstance().value;
        assertEquals(2000, locator.fixInterval);
        assertFalse(locator.useTimeout);
        assertEquals("", locator.sceneKey);
        assertSame(looper, locator.locationListener);
        assertFalse(discerner.running);
        // Stopping the locator keeps it from running into later tests.
        locator.stop();
    }

    // ---- glue kinds

    @Test
    public void glueKindsDoTheirSmallTasks() throws Exception {
        List<Integer> states = new ArrayList<>();
        // Records each message's what in arrival order, so one list shows the order in which kinds
        // 0 and 1 sent their messages.
        Handler recorder = new Handler(Looper.getMainLooper(), msg -> states.add(msg.what));

        // 0: a network session's result gets state 6 with the fix count; its request hears 2
        LocationSession session = new LocationSession();
        session.config = new SdkConfig();
        session.scheduler = new Scheduler();
        session.scheduler.result = new NetResult();
        session.scheduler.result.status = new NetStatus();
        session.fixCount = 3;
        session.stateLock = new ReentrantReadWriteLock();
        session.pendingTask = new Q0_2(recorder, null);
        // Kind 0 writes state 6 into the shared status and the session's count of 3 as its
        // message, then sends 2 to the pending request.
        new TaskRunnable(0, session).run();
        assertEquals(6, session.scheduler.result.status.state);
        assertEquals("3", session.scheduler.result.status.message);
        // 1: the registry's pending request hears 3
        SessionRegistry registry = new SessionRegistry();
        registry.pending = new Q0_2(recorder, null);
        new TaskRunnable(1, registry).run();
        idle();
        // Both messages reach the recorder only after idle(), in the order 2 then 3.
        assertEquals(List.of(2, 3), states);

        // 5: the counter is cleared and publishes the cleared state
        Counter counter = new Counter();
        counter.increment();
        // One increment then kind 5: the published count reads 0 and the counter is no longer
        // active.
        new TaskRunnable(5, counter).run();
        assertEquals(0, counter.publishedCount);
        assertFalse(counter.active);
        // 6 and 12: the sender's worker and the refresher's task run
        int[] runs = {0};
        new TaskRunnable(6, new Sender(() -> runs[0]++)).run();
        Refresher refresher = new Refresher(() -> runs[0]++);
        new TaskRunnable(12, refresher).run();
        assertEquals(2, runs[0]);
        assertEquals(1, refresher.refreshes);

        // 10: a connectivity change flushes the uploader (message 101 queued)
        UploadManager uploads = new UploadManager();
        uploads.controller = new collect.upload.UploadController();
        uploads.controller.lock = new ReentrantReadWriteLock();
        // This handler takes every message, so hasMessages(101) shows that 101 is still queued, as
        // the looper has not been idled.
        Handler uploadHandler = new Handler(Looper.getMainLooper(), msg -> true);
        uploads.controller.handler = new Q0_2(uploadHandler, null);
        new TaskRunnable(10, new EventDispatcher(3, uploads)).run();
        assertTrue(uploadHandler.hasMessages(101));

        // 13: no Wi-Fi scan: stamp -1 and the shared request keeps no snapshot
        Stamper stamper = new Stamper();
        // With no Wi-Fi scan results, kind 13 stamps -1 and leaves the shared request without a
        // snapshot.
        new TaskRunnable(13, new EventDispatcher(5, stamper)).run();
        assertEquals(-1L, stamper.lastStamp);
        assertNull(HttpRequest.getInstance().snapshot);
        // with a scan: its time is the stamp and the shared request keeps it
        android.net.wifi.ScanResult ap = new android.net.wifi.ScanResult();
        ap.BSSID = "01:23:45:67:89:ab";
        ap.SSID = "ap";
        ap.level = -60;
        // ScanResult.timestamp counts microseconds since boot, so this marks the scan as just
        // made.
        ap.timestamp = android.os.SystemClock.elapsedRealtime() * 1000L;
        shadowOf(app.getSystemService(android.net.wifi.WifiManager.class)).setScanResults(List.of(ap));
        new TaskRunnable(13, new EventDispatcher(5, stamper)).run();
        assertNotNull(HttpRequest.getInstance().snapshot);
        assertEquals(HttpRequest.getInstance().snapshot.timestamp, stamper.lastStamp);
        // The stamp is within a second of the wall clock, not boot-relative, so the scan time is
        // converted before it is stored.
        assertTrue(Math.abs(System.currentTimeMillis() - stamper.lastStamp) < 1000L);

        // 14: the collection watchdog drops stale records
        collection.CollectionManager manager = collection.CollectionManager.getInstance();
        com.amap.location.support.bean.location.AmapLocation old = new com.amap.location.support.bean.location.AmapLocation();
        old.d = 1L;
        manager.rawLocations.add(old);
        // Kind 14 removes the record added above from the raw list.
        new TaskRunnable(14, manager).run();
        assertFalse(manager.rawLocations.contains(old));

        // 20: the publisher's pending values go to its listener through its queue
        Publisher publisher = new Publisher(new Queue(Runnable::run));
        List<Object> published = new ArrayList<>();
        publisher.listener = published::add;
        publisher.pending.add("a");
        publisher.pending.add("b");
        new TaskRunnable(20, publisher).run();
        assertEquals(List.of("a", "b"), published);
    }

    // ---- library kinds

    @Test
    public void libraryKindsDoTheirTasks() throws Exception {
        // 7: LiveData's posted value is set on the main thread, only the last of two
        LiveData live = new LiveData();
        // Two posts before the looper runs leave one pending dispatch carrying the newest value,
        // so "y" is set and the version rises only once.
        live.postValue("x");
        live.postValue("y");
        idle();
        assertEquals("y", live.getValue());
        assertEquals(1, live.getVersion());

        // 9: a RequestManager made off the main thread joins its lifecycle there
        Lifecycle lifecycle = new Lifecycle();
        // Built off the main thread, the manager posts its lifecycle registration to the main
        // looper; join and then idle() make sure it has run.
        Thread worker = new Thread(() -> new RequestManager(lifecycle));
        worker.start();
        worker.join();
        idle();
        assertEquals(1, lifecycle.listeners.size());

        // 11: an auto-scroll frame scrolls the list by the ramped speed and asks for the next
        HoverListView list = new HoverListView(app);
        // 100 rows in a 200 by 200 layout give the list room to scroll.
        String[] rows = new String[100];
        java.util.Arrays.fill(rows, "row");
        list.setAdapter(new android.widget.ArrayAdapter<>(app, android.R.layout.simple_list_item_1, rows));
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 200);
        FlingTask fling = new FlingTask(list);
        fling.scroller.scale = 1f;
        fling.running = true;
        // The first frame only starts the ramp. Advancing the clock by 250 ms before the second
        // frame gives the ramped speed time to grow, so the list moves past row 0.
        new TaskRunnable(11, fling).run(); // first frame: starts the ramp
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        new TaskRunnable(11, fling).run();
        assertTrue(fling.running);
        assertTrue(list.getFirstVisiblePosition() > 0);
        // ended more than the timeout ago: the task stops
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Setting the scroller's end 600 ms in the past makes the next frame stop the task.
        fling.scroller.endTime = android.view.animation.AnimationUtils.currentAnimationTimeMillis() - 600L;
        new TaskRunnable(11, fling).run();
        assertFalse(fling.running);

        // 16: the pending hover resolve is dropped
        list.hoverResolver = () -> { };
        new TaskRunnable(16, list).run();
        assertNull(list.hoverResolver);

        // 17: the toolbar opens its overflow menu
        Toolbar toolbar = new Toolbar();
        toolbar.mMenuView = new ActionMenuView();
        toolbar.mMenuView.mPresenter = new OverflowPresenter();
        toolbar.mMenuView.mPresenter.overflowCount = 2;
        toolbar.showOverflowMenu();
        assertTrue(toolbar.mMenuView.mPresenter.overflowShown);
        // A toolbar with no menu view gives kind 17 nothing to open, and the run must still return
        // without throwing.
        new TaskRunnable(17, new Toolbar()).run(); // no menu view: nothing to open

        // 19: a fragment manager without host
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(19, new FragmentStack()).run());
    }
}
