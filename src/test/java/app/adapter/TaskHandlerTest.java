/*
 * Exercises TaskHandler, where an integer kind and the target's type choose what the handler does
 * with its target. Each test builds handlers around real or hand-made targets and then checks the
 * target's state after calls. The tests share static state. setUp puts the Robolectric application
 * and a fresh ServiceRegistry into AppContext, and tearDown resets the CollectionManager singleton
 * so that its settings, sinks and snapshots do not leak into the next test. Looper-based kinds
 * show their effects only after the main looper or a worker looper is idled.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.exec.ExecutionContext;
import app.gnss.GnssAlgoSession;
import app.request.UploadSource;

import bridge.BridgeHost;

import channel.EventReceiver;
import channel.MethodResult;

import collect.upload.CollectBatch;
import collect.upload.UploadController;

import collection.CollectionConfig;
import collection.CollectionManager;
import collection.TrackConfig;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.location.support.bean.location.AmapLocation;

import app.location2.LocationSnapshot;

import app.device.monitor.WorkerThread;

import datastore.DataState;

import dispatch.AppContext;
import dispatch.ServiceRegistry;

import errors.UnhandledCaseException;

import marker.MarkerSink;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import network.RequestContext;

import record.CollectItem;

import relay.EventRelay;

import request.HttpRequest;
import request.UploadRequest;

import startup.Initializer;

import store.CollectStore;

import toolbar.ActionMenuController;

import upload.Uploader;

import wifi.WifiScanner;

import com.amap.api.col._3sl.Q0_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android classes, the looper shadows and the WifiManager shadow used
 * below.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskHandlerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.clock = new Object();
        // A new registry for each test keeps services registered by one test out of the next.
        AppContext.services = new ServiceRegistry();
    }

    @After
    public void tearDown() {
        // CollectionManager is one shared instance, so each field a test may change is put back
        // here.
        CollectionManager manager = CollectionManager.getInstance();
        manager.trackSink = null;
        manager.packer = null;
        manager.settings = new prefs.CollectionSettings();
        // Draining drops snapshots that one test collected, so they cannot show up in the next
        // test's drainSnapshots.
        manager.drainSnapshots();
    }

    private static AmapLocation gpsFix(double lat, double lng) {
        // Builds a "gps" fix from the given coordinates, the current clock and constants; the
        // assertions look only at the latitude.
        AmapLocation fix = new AmapLocation("gps", 0, 0);
        fix.d = System.currentTimeMillis();
        fix.f = lat;
        fix.g = lng;
        fix.h = 40.0;
        fix.i = 5.0f;
        fix.j = 90.0f;
        fix.k = 3.0f;
        return fix;
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        // Inflates the whole GZIP stream into memory so the packed track can be searched.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static boolean containsInt(byte[] bytes, int value) {
        // Little-endian order matches an int written low byte first.
        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Every byte offset is tried, not just multiples of four; i + 4 <= length keeps the last
        // read in bounds.
        for (int i = 0; i + 4 <= bytes.length; i++) {
            if (bb.getInt(i) == value) {
                return true;
            }
        }
        return false;
    }

    /** A collected snapshot stays with the collection; otherwise the fix is packed into the upload store. */
    @Test
    public void collectLocationCollectsTheScanOrStoresAPackedTrack() throws Exception {
        UploadController controller = new UploadController();
        // init builds the uploader and its CollectStore, whose dao the test reads directly.
        controller.init(new UploadSource(0, null), new ExecutionContext(app, Looper.getMainLooper()));
        CollectStore store = controller.uploader.store;
        CollectionManager manager = CollectionManager.getInstance();
        ((CollectionConfig) manager.settings.collection).enabled = true;
        ((TrackConfig) manager.settings.track).enabled = true;
        ((TrackConfig) manager.settings.track).type = 4;
        // With collection and track packing both enabled above, kind 0 with a CollectionManager
        // target routes collectLocation into the manager.
        TaskHandler handler = new TaskHandler(0, manager);

        LocationSnapshot scan = new LocationSnapshot();
        scan.valid = true;
        scan.timestamp = System.currentTimeMillis();
        AmapLocation fix = gpsFix(39.9, 116.4);
        scan.location = fix;
        handler.collectLocation(fix, scan);
        // A valid, fresh scan reaches the manager as the same object, and nothing goes to the
        // upload store.
        assertSame(scan, manager.drainSnapshots().get(0));
        // fetchBatch gives null while the store holds nothing.
        assertNull(store.dao.fetchBatch(10, 1 << 20, true));

        // A stale scan is not collected: the fix goes packed and compressed to the store.
        scan.stale = true;
        handler.collectLocation(fix, scan);
        CollectBatch batch = store.dao.fetchBatch(10, 1 << 20, true);
        assertEquals(1, batch.count);
        CollectItem item = (CollectItem) batch.items.get(0);
        // The packed track is stored as a type 1 item.
        assertEquals(1, item.type);
        // 39900000 is the latitude 39.9 times 1,000,000, searched for as a little-endian int in
        // the decompressed bytes.
        assertTrue(containsInt(gunzip(item.data), 39900000));
        // Releases what init set up.
        controller.destroy();
    }

    /** Relay, network request, uploader, Wi-Fi scanner and GNSS-session status kinds. */
    @Test
    public void eventKindsDriveTheirTargets() throws Exception {
        List<int[]> relayed = new ArrayList<>();
        // Each message handled on the main looper is recorded as what, arg1 and arg2.
        Q0_2 relayHandler = AppContext.wrappers.create(Looper.getMainLooper(),
                (obj, what, arg1, arg2) -> relayed.add(new int[] {what, arg1, arg2}));
        // Kind 3 sends event 7 with arguments 1 and 2 through the relay to that handler.
        new TaskHandler(3, new EventRelay(relayHandler)).onEvent(null, 7, 1, 2);
        // Nothing is recorded until the main looper runs, since the event arrives as a posted
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, relayed.size());
        assertEquals(7, relayed.get(0)[0]);

        // Kind 10, event 1 status 1 without a network locator: the request waits for a retry.
        AppContext.networkLocator = null;
        // An empty onLocation is enough; only the request flags are checked.
        RequestContext context = new RequestContext(new app.request.LocationRequest(1) {
            @Override
            public void onLocation(app.location.LocationFix fix) {
            }
        }, Looper.getMainLooper());
        new TaskHandler(10, context).onEvent(null, 1, 1, 1);
        assertTrue(context.requested);
        assertTrue(context.forced);
        assertTrue(context.retryPending);

        // Kind 17: event 1 starts the upload, 2 finishes it.
        Uploader uploader = new Uploader(null);
        UploadRequest upload = new UploadRequest(new HttpRequest(0));
        // The upload request travels as the event object; event 2 needs no object.
        TaskHandler uploads = new TaskHandler(17, uploader);
        uploads.onEvent(upload, 1, 0, 0);
        assertSame(upload, uploader.current);
        uploads.onEvent(null, 2, 0, 0);
        assertNull(uploader.current);

        // Default kind: event 0 starts the Wi-Fi scanner, whose listener then keeps each scan.
        WorkerThread thread = new WorkerThread("wifi");
        // Started first so that its looper exists for deliveries and for the idling below.
        thread.start();
        WifiScanner scanner = new WifiScanner(thread);
        TaskHandler wifi = new TaskHandler(0, scanner);
        wifi.onEvent(null, 0, 0, 0);
        // One scan request was counted, and lastScanTime keeps -1 because no earlier scan time is
        // known.
        assertEquals(1, scanner.scanRequests);
        assertEquals(-1L, scanner.lastScanTime);
        android.net.wifi.ScanResult ap = new android.net.wifi.ScanResult();
        ap.BSSID = "01:23:45:67:89:ab";
        ap.SSID = "ap";
        ap.level = -50;
        // The WifiManager shadow supplies one access point as the scan results.
        shadowOf((WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setScanResults(List.of(ap));
        // This broadcast announces that scan results are ready.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The main looper delivers the broadcast, then the worker looper runs the listener that
        // stores the records; both must run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(thread.getLooper()).idle();
        assertEquals(1, scanner.getRecords().size());
        // Event 1 stops the scanner and leaves no records behind.
        wifi.onEvent(null, 1, 0, 0);
        assertTrue(scanner.getRecords().isEmpty());
        // Ends the worker thread so it does not outlive the test.
        thread.quit();

        // GNSS session status: 2 has a fix, 1 loses it, 3 and 4 release the session.
        GnssAlgoSession session = new GnssAlgoSession();
        // Kind 0 with a GnssAlgoSession target routes onLocationStatus to the session; the second
        // argument may be null.
        TaskHandler status = new TaskHandler(0, session);
        status.onLocationStatus(2, null);
        assertTrue(session.hasFix);
        status.onLocationStatus(1, null);
        assertFalse(session.hasFix);
        // Losing the fix leaves startTime set above zero.
        assertTrue(session.startTime > 0);
        // Forced true so that status 3 has something to clear.
        session.active = true;
        status.onLocationStatus(3, null);
        // After status 3 the session's sensor helper is active.
        assertTrue(session.sensorHelper.active);
        assertFalse(session.active);
    }

    /** Kind 1 builds the map's marker options. */
    @Test
    public void kindOneSetsMarkerOptions() {
        // Kind 1 built without a target creates its own MarkerOptions, which is read back through
        // target below.
        TaskHandler handler = new TaskHandler(1);
        // Each setter is called through the MarkerSink interface that TaskHandler implements.
        MarkerSink sink = handler;
        LatLng position = new LatLng(39.9, 116.4);
        // A 2x2 bitmap is enough for a descriptor, and only the descriptor's identity is checked.
        BitmapDescriptor icon = new BitmapDescriptor(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        sink.setPosition(position);
        sink.setTitle("home");
        sink.setSnippet("here");
        sink.setIcon(icon);
        sink.setAnchor(0.5f, 1f);
        sink.setAlpha(0.8f);
        sink.setRotation(45f);
        sink.setZIndex(2f);
        sink.setDraggable(true);
        sink.setFlat(true);
        sink.setVisible(false);
        sink.setInfoWindowEnabled(false);
        MarkerOptions options = (MarkerOptions) handler.target;
        assertSame(position, options.getPosition());
        assertEquals("home", options.getTitle());
        assertEquals("here", options.getSnippet());
        assertSame(icon, options.getIcon());
        // Only the vertical anchor is checked: 1f, the second argument to setAnchor.
        assertEquals(1f, options.getAnchorV(), 0f);
        assertEquals(0.8f, options.getAlpha(), 0f);
        assertEquals(45f, options.getRotateAngle(), 0f);
        assertEquals(2f, options.getZIndex(), 0f);
        assertTrue(options.isDraggable() && options.isFlat());
        // Both false setters took effect, so neither flag may be set.
        assertFalse(options.isVisible() || options.isInfoWindowEnable());
    }

    /** The latch, lifecycle, camera-permission reply, event-channel and menu-callback kinds. */
    @Test
    public void libraryKindsDoTheirTasks() throws Exception {
        // Kind 6 built without a target creates its own CountDownLatch.
        TaskHandler latch = new TaskHandler(6);
        latch.onDone(null);
        // After one onDone the count is zero.
        assertEquals(0L, ((CountDownLatch) latch.target).getCount());

        int[] runs = new int[1];
        // onCreate and onResume each run the initializer's Runnable once, which makes two runs.
        TaskHandler lifecycle = new TaskHandler(0, new Initializer(() -> runs[0]++));
        lifecycle.onCreate();
        lifecycle.onResume();
        assertEquals(2, runs[0]);

        List<Object> replies = new ArrayList<>();
        MethodResult reply = new MethodResult() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String code, String message, Object details) {
                replies.add(code);
            }

            @Override
            public void notImplemented() {
            }
        };
        // With a MethodResult target, null replies success with TRUE, the denied code replies
        // success with FALSE, and anything else replies an error with a generic code.
        TaskHandler permission = new TaskHandler(0, reply);
        permission.onPermissionResult(null);
        permission.onPermissionResult("MOBILE_SCANNER_CAMERA_PERMISSION_DENIED");
        permission.onPermissionResult("other");
        assertEquals(List.of(Boolean.TRUE, Boolean.FALSE, "MOBILE_SCANNER_GENERIC_ERROR"), replies);

        BridgeHost host = new BridgeHost();
        // With a BridgeHost target, setItem attaches the receiver and onCancel detaches it; emit
        // reports whether a receiver took the event.
        TaskHandler stream = new TaskHandler(0, host);
        List<Object> events = new ArrayList<>();
        stream.setItem(new EventReceiver() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        });
        assertTrue(host.emit("scan"));
        stream.onCancel();
        // After onCancel the event is refused and never reaches the receiver.
        assertFalse(host.emit("late"));
        assertEquals(List.of("scan"), events);

        ActionMenuController controller = new ActionMenuController();
        controller.menu = new MenuModel();
        List<MenuModel> forwarded = new ArrayList<>();
        controller.callback = new MenuCallback() {
            @Override
            public void forwardEvent(MenuModel menuModel, boolean allMenusAreClosing) {
                forwarded.add(menuModel);
            }

            @Override
            public boolean isHandled(MenuModel menuModel) {
                return true;
            }
        };
        // With an ActionMenuController target, isHandled is false for the root menu and true for a
        // submenu, and forwardEvent closes the root menu and passes the submenu on to the
        // callback.
        TaskHandler menus = new TaskHandler(0, controller);
        SubMenuModel sub = new SubMenuModel(controller.menu, "item");
        assertFalse(menus.isHandled(controller.menu));
        assertTrue(menus.isHandled(sub));
        menus.forwardEvent(sub, true);
        assertFalse(controller.menu.open);
        assertEquals(List.of(sub), forwarded);
    }

    /** The error paths: bad uploads are swallowed, an unknown state is refused, a broken collection is logged. */
    @Test
    public void errorPaths() {
        TaskHandler uploads = new TaskHandler(17, new Uploader(null));
        // An object that is not an UploadRequest is dropped without an exception, so no upload
        // becomes current.
        uploads.onEvent("not a request", 1, 0, 0);
        assertNull(((Uploader) uploads.target).current);

        // Kind 20 built without a target creates a StateCell to hold the state.
        TaskHandler state = new TaskHandler(20);
        // Accepted while the cell holds a state the handler knows.
        state.updateState(new datastore.LoadedState(null, 1));
        try {
            flow.StateCell cell = (flow.StateCell) state.target;
            // An anonymous DataState subclass is a state the handler has no case for.
            cell.set(new DataState(1) { });
            state.updateState(new datastore.LoadedState(null, 2));
            // The catch does not cover AssertionError, so reaching this line fails the test.
            throw new AssertionError("an unknown state must be refused");
        } catch (UnhandledCaseException expected) {
        }

        CollectionManager manager = CollectionManager.getInstance();
        // A null collection config makes collectLocation fail inside; no exception escapes and no
        // snapshot is kept.
        manager.settings.collection = null;
        new TaskHandler(0, manager).collectLocation(gpsFix(39.9, 116.4), new LocationSnapshot());
        assertTrue(manager.drainSnapshots().isEmpty());
    }
}
