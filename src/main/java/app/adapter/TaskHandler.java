/*
 * One object serves many kinds of callback: each interface method casts target to the type that
 * callback needs, so a handler must be built with a target of that type or the call throws
 * ClassCastException. kind matters only in onEvent, where it picks the event relay, request
 * context, uploader or Wi-Fi scanner branch, and in TaskHandler(int), where it picks which target
 * to create. The other constructors fix both kind and target, for example 26 with an
 * AtomicBoolean. Some methods share a target: setItem and onCancel set and clear the same
 * receiver, and onError, onDone and onComplete all count down a latch. The two static helpers use
 * no instance state.
 */
package app.adapter;

import dispatch.AppContext;
import dispatch.Flags;
import dispatch.Logger;

import app.gnss.GnssAlgoSession;

import com.amap.api.col._3sl.Q0_2;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.location.support.bean.location.AmapLocation;

import attach.AttachListener;

import bridge.BridgeHost;

import cache.ScanCache;

import channel.EventReceiver;
import channel.ListenHandler;

import codec.PayloadCodec;

import collection.CollectionConfig;
import collection.CollectionManager;
import collection.CollectionService;
import collection.TrackConfig;

import compress.Compressor;

import config.ConfigService;


import datastore.ClosedState;
import datastore.ConfigFlags;
import datastore.DataState;
import datastore.DefaultValues;
import datastore.LoadedState;

import hooks.DbConfig;

import app.upload2.UploadBufferEncoder;

import env.AndroidEnv;

import errors.UnhandledCaseException;

import events.DoneListener;
import dispatch.MessageCallback;
import events.ResultListener;

import flow.StateCell;

import flowmarker.Markers;

import holders.Holders;

import hooks.LifecycleHook;
import hooks.StatusHook;

import lang.Guards;

import listeners.WifiStateListener;

import marker.MarkerSink;

import menu.MenuCallback;
import menu.MenuModel;
import menu.SubMenuModel;

import app.device.state.NetworkState;

import network.RequestContext;
import wifi.ScanListener;

import channel.MethodResult;

import prefs.CollectionSettings;

import relay.EventRelay;

import request.UploadRequest;

import scan.ScanInfo;

import app.device.monitor.WorkerThread;

import app.refresh.Stamper;

import startup.Initializer;

import stats.StatsService;

import symbols.Token;

import toolbar.ActionMenuController;
import toolbar.MenuHook;

import trace.Tracer;

import app.location2.LocationSnapshot;
import app.location2.TrackPacker;

import trackdata.Track;

import upload.Uploader;

import wifi.WifiScanner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shared adapter whose behaviour is chosen by {@code kind}; {@code target} holds the wrapped object.
 */
public class TaskHandler implements MarkerSink, AttachListener, LifecycleHook, StatusHook, MessageCallback, ResultListener, DoneListener, ListenHandler, MenuCallback, MenuHook, DbConfig {
    /**
     * Read only by onEvent's switch and by TaskHandler(int); every other method ignores it and
     * relies on the type of target alone.
     */
    public final int kind;
    /**
     * Not final and may be reassigned after construction; each method casts it at call time, so a
     * mismatched type fails only when that method runs.
     */
    public Object target;

    /**
     * Stores kind and target as given, without checking that the target's type suits the kind or
     * the callbacks the caller will use.
     */
    public TaskHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Null and empty arrays give the same text, e.g. tag 7 with null or a zero-length array gives
     * "7@null", and bytes for "ab" give "7@ab". The bytes are decoded with the platform default
     * charset.
     */
    public static String toTaggedString(int tag, byte[] bytes) {
        String text;
        if (bytes == null || bytes.length <= 0) {
            text = "null";
        } else {
            try {
                text = new String(bytes);
            } catch (Exception ignored) {
                text = "null";
            }
        }
        return tag + "@" + text;
    }

    /** Digits, '#' and '*'. */
    public static boolean isAllowedChar(int ch) {
        // Takes a character code as an int; 35 and 42 are the codes of '#' and '*', so '5' gives
        // true and '+' gives false.
        return ('0' <= ch && ch <= '9') || ch == 35 || ch == 42;
    }

    /**
     * onError, onDone and onComplete all count down the same latch; with the count of 1 from
     * TaskHandler(6), the first signal of any kind releases waiters and later calls change
     * nothing.
     */
    @Override
    public void onError(Exception exception) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Exactly one reply is sent per call: null means granted (true), a denial is still a success
     * with false, a pending request is an error under its own code, and any other code becomes the
     * generic error.
     */
    public void onPermissionResult(String errorCode) {
        MethodResult reply = (MethodResult) this.target;
        if (errorCode == null) {
            reply.success(Boolean.TRUE);
            return;
        }
        if (errorCode.equals("MOBILE_SCANNER_CAMERA_PERMISSION_DENIED")) {
            reply.success(Boolean.FALSE);
            return;
        }
        if (errorCode.equals("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING")) {
            reply.error("MOBILE_SCANNER_CAMERA_PERMISSION_REQUEST_PENDING",
                    "Another request is ongoing and multiple requests cannot be handled at once.", null);
            return;
        }
        reply.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
    }

    /**
     * Only statuses 1 to 4 act; any other value returns without touching the session.
     */
    @Override
    public void onLocationStatus(int status, AmapLocation amapLocation) {
        if (status != 1) {
            if (status != 2) {
                if (status != 3) {
                    if (status != 4) {
                        return;
                    }
                    ((GnssAlgoSession) this.target).release();
                    return;
                }
                // Status 3 sets the sensor helper flag before release, so it is already set when
                // release runs; status 4 releases without setting it.
                GnssAlgoSession gnssAlgoSession = (GnssAlgoSession) this.target;
                gnssAlgoSession.sensorHelper.active = true;
                gnssAlgoSession.release();
                return;
            }
            ((GnssAlgoSession) this.target).hasFix = true;
            return;
        }
        GnssAlgoSession session = (GnssAlgoSession) this.target;
        if (session.hasFix) {
            // getClass throws NullPointerException when clock is null; the time stored comes from
            // System.currentTimeMillis.
            AppContext.clock.getClass();
            session.startTime = System.currentTimeMillis();
        }
        ((GnssAlgoSession) this.target).hasFix = false;
    }

    /** Merges {@code newState} into the state cell, retrying until the swap succeeds. */
    public void updateState(DataState newState) {
        // Which state wins: a ConfigFlags or initial default value is always replaced; a
        // LoadedState is replaced only by a strictly newer version (current version 3 with new
        // version 3 keeps current); a ClosedState is never replaced; any other type throws
        // UnhandledCaseException.
        Guards.requireParam(newState, "newState");
        StateCell stateCell = (StateCell) this.target;
        Object value;
        Object next;
        do {
            value = stateCell.get();
            DataState current = (DataState) value;
            next = newState;
            if (!((current instanceof ConfigFlags) || Guards.areEqual(current, DefaultValues.initial))) {
                if (current instanceof LoadedState) {
                    if (newState.version <= current.version) {
                        next = current;
                    }
                } else if (current instanceof ClosedState) {
                    next = current;
                } else {
                    throw new UnhandledCaseException(0);
                }
            }
            // A null read value or null candidate is turned into Markers.NULL_VALUE before
            // compareAndSet, so both sides of the swap use the same marker for null.
            Token empty = Markers.NULL_VALUE;
            if (value == null) {
                value = empty;
            }
            if (next == null) {
                next = empty;
            }
        } while (!stateCell.compareAndSet(value, next));
    }

    /**
     * onCancel sets the same field back to null.
     */
    @Override
    public void setItem(EventReceiver receiver) {
        ((BridgeHost) this.target).session.eventReceiver = receiver;
    }

    @Override
    public void forwardEvent(MenuModel menuModel, boolean allMenusAreClosing) {
        // Closing a submenu closes its whole root menu with close(false) first; the event is then
        // passed on unchanged.
        if (menuModel instanceof SubMenuModel) {
            ((SubMenuModel) menuModel).parentMenu.getRootMenu().close(false);
        }
        MenuCallback callback = ((ActionMenuController) this.target).callback;
        // With no callback set, the event stops here after any root menu close.
        if (callback != null) {
            callback.forwardEvent(menuModel, allMenusAreClosing);
        }
    }

    /**
     * This and the other MarkerOptions setters each pass one value straight to the options target,
     * which TaskHandler(1) creates; nothing is checked or stored here.
     */
    @Override
    public void setAlpha(float alpha) {
        ((MarkerOptions) this.target).alpha(alpha);
    }

    @Override
    public void setDraggable(boolean draggable) {
        ((MarkerOptions) this.target).draggable(draggable);
    }

    @Override
    public void onDone(Object result) {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Branch by kind: 3 relays every event untouched, 10 drives a location request, 17 controls an
     * uploader, and any other kind treats target as a WifiScanner.
     */
    @Override
    public void onEvent(Object data, int event, int status, int flag) {
        switch (this.kind) {
            case 3:
                ((EventRelay) this.target).forward(data, event, status, flag);
                return;
            case 10:
                RequestContext requestContext = (RequestContext) this.target;
                // Kind 10 reacts only to event 1; other events return with no change.
                if (event == 1) {
                    Q0_2 tracker = requestContext.tracker;
                    if (tracker != null) {
                        tracker.M(requestContext.listener);
                    }
                    // Options and the forced flag are updated on every event 1, including a
                    // repeated one that is then rejected just below.
                    requestContext.applyOptions(requestContext.options, status == 0);
                    Tracer.INSTANCE.mark("npi");
                    requestContext.forced = flag == 1;
                    // Only the first event 1 issues a request; while requested stays true, later
                    // ones only log a warning.
                    if (requestContext.requested) {
                        Logger.warn("nlcontext", "req failed as on request");
                        return;
                    }
                    requestContext.requested = true;
                    // status 1 requests; if the context is not ready and a retry is pending, it is
                    // reset first. status 0 stops with false. Any other status only marks the
                    // context as requested.
                    if (status == 1) {
                        if (!requestContext.isReady() && requestContext.retryPending) {
                            requestContext.reset();
                            requestContext.request();
                            return;
                        }
                        requestContext.request();
                        return;
                    }
                    if (status == 0) {
                        requestContext.stop(false);
                        return;
                    }
                    return;
                }
                return;
            case 17:
                try {
                    Uploader uploader = (Uploader) this.target;
                    // getClass throws NullPointerException for a null target, which the catch
                    // below swallows like every other failure in this branch.
                    uploader.getClass();
                    if (event != 1) {
                        // Events 2 and 3 both finish; event 4 only null-checks the owner as a
                        // CollectionService; event 1 falls through to start with data cast to
                        // UploadRequest; any other event does nothing.
                        if (event == 2 || event == 3) {
                            uploader.finish();
                            return;
                        } else {
                            if (event != 4) {
                                return;
                            }
                            ((CollectionService) uploader.owner).getClass();
                            return;
                        }
                    }
                    uploader.start((UploadRequest) data);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            default:
                // Event 0 sets up the scanner, 1 tears it down, 2 only refreshes, and any other
                // event is ignored; each branch logs and swallows any Throwable.
                if (event == 0) {
                    try {
                        WifiScanner scanner = (WifiScanner) this.target;
                        StatsService statsApi = AppContext.services.stats();
                        ScanListener scanListener = scanner.scanListener;
                        WorkerThread statsThread = scanner.store.thread;
                        // Both listeners are registered on the scanner store's worker thread
                        // before the first refresh.
                        statsApi.register(scanListener, statsThread);
                        ConfigService configApi = AppContext.services.config();
                        WifiStateListener stateListener = scanner.stateListener;
                        WorkerThread configThread = scanner.store.thread;
                        configApi.register(stateListener, configThread);
                        WifiScanner.refresh((WifiScanner) this.target);
                        WifiScanner current = (WifiScanner) this.target;
                        AppContext.services.stats().getClass();
                        ScanInfo lastScan = NetworkState.INSTANCE.lastScan();
                        // With no last scan, -1 is stored as lastScanTime, and ScanCache still
                        // receives the null scan.
                        if (lastScan != null) {
                            current.lastScanTime = lastScan.timestamp;
                        } else {
                            current.lastScanTime = -1L;
                        }
                        ScanCache.getInstance().update(lastScan);
                    } catch (Throwable t) {
                        Logger.error("WifiScanner", t);
                    }
                } else if (event == 1) {
                    try {
                        WifiScanner scanner = (WifiScanner) this.target;
                        WifiScanner.reset(scanner);
                        // The store is cleared under the write lock, and the lock is released in
                        // finally so a failing clear cannot leave it held.
                        scanner.lock.writeLock().lock();
                        try {
                            scanner.store.clear();
                        } finally {
                            scanner.lock.writeLock().unlock();
                        }
                    } catch (Throwable t) {
                        Logger.error("WifiScanner", t);
                    }
                } else if (event == 2) {
                    try {
                        WifiScanner.refresh((WifiScanner) this.target);
                    } catch (Throwable t) {
                        Logger.error("WifiScanner", t);
                    }
                }
                return;
        }
    }

    @Override
    public void setFlat(boolean flat) {
        ((MarkerOptions) this.target).setFlat(flat);
    }

    /**
     * worker is assigned before ready is set to true.
     */
    @Override
    public void setSource(WorkerThread thread) {
        ((Stamper) this.target).worker = AppContext.wrappers.wrap(thread, null);
        ((Stamper) this.target).ready = true;
    }

    @Override
    public void setAnchor(float anchorU, float anchorV) {
        ((MarkerOptions) this.target).anchor(anchorU, anchorV);
    }

    @Override
    public void setTitle(String title) {
        ((MarkerOptions) this.target).title(title);
    }

    @Override
    public void setPosition(LatLng latLng) {
        ((MarkerOptions) this.target).position(latLng);
    }

    /**
     * onEnabledChanged, onCountChanged, onStatus and onReset do nothing for any kind.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onCountChanged(int count) {
    }

    /**
     * Same action as onCreate: both start the Initializer target.
     */
    @Override
    public void onResume() {
        ((Initializer) this.target).start();
    }

    @Override
    public void setRotation(float rotation) {
        ((MarkerOptions) this.target).rotateAngle(rotation);
    }

    @Override
    public void onComplete() {
        ((CountDownLatch) this.target).countDown();
    }

    /**
     * Undoes setItem by dropping the stored receiver.
     */
    @Override
    public void onCancel() {
        ((BridgeHost) this.target).session.eventReceiver = null;
    }

    @Override
    public void onCreate() {
        ((Initializer) this.target).start();
    }

    @Override
    public void setSnippet(String snippet) {
        ((MarkerOptions) this.target).snippet(snippet);
    }

    @Override
    public void setZIndex(float zIndex) {
        ((MarkerOptions) this.target).zIndex(zIndex);
    }

    @Override
    public boolean isHandled(MenuModel menuModel) {
        // The controller's own root menu is never reported as handled; any other model must be a
        // SubMenuModel or the cast throws.
        ActionMenuController controller = (ActionMenuController) this.target;
        if (menuModel == controller.menu) {
            return false;
        }
        ((SubMenuModel) menuModel).item.getClass();
        controller.getClass();
        MenuCallback callback = controller.callback;
        if (callback != null) {
            return callback.isHandled(menuModel);
        }
        return false;
    }

    @Override
    public void setIcon(BitmapDescriptor bitmapDescriptor) {
        ((MarkerOptions) this.target).icon(bitmapDescriptor);
    }

    @Override
    public void setVisible(boolean visible) {
        ((MarkerOptions) this.target).visible(visible);
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {
        ((MarkerOptions) this.target).infoWindowEnable(enabled);
    }

    @Override
    public void onReset() {
    }

    /**
     * A location is first offered for collection; the track path runs only if collection did not
     * take it. Any Throwable is logged, so a failure while collecting also skips the track step
     * for this call.
     */
    public void collectLocation(AmapLocation amapLocation, LocationSnapshot locationSnapshot) {
        CollectionManager manager = (CollectionManager) this.target;
        CollectionSettings settings = manager.settings;
        try {
            CollectionConfig collectionConfig = (CollectionConfig) settings.collection;
            boolean collected = false;
            if (collectionConfig.enabled) {
                // recordRaw is a static flag, so raw recording applies to every manager whenever
                // collection is enabled.
                if (CollectionConfig.recordRaw) {
                    manager.recordLocation(amapLocation);
                }
                // With validation off, every snapshot is collected, even with a null location;
                // with it on, a null location is never collected.
                if (!Flags.validateLocation) {
                    collected = manager.collectSnapshot(locationSnapshot);
                } else if (amapLocation != null) {
                    // Skip stationary fixes without motion data and near-zero coordinates.
                    if (!(amapLocation.k > 30.0f && amapLocation.i == 0.0f && amapLocation.h == 0.0d && amapLocation.j == 0.0f)
                            && !(Math.abs(amapLocation.f) < 1.0E-7d) && !(Math.abs(amapLocation.g) < 1.0E-7d)
                            && amapLocation.k != 0.0f) {
                        collected = manager.collectSnapshot(locationSnapshot);
                    }
                }
            }
            TrackConfig trackConfig = (TrackConfig) settings.track;
            if (trackConfig.enabled && !collected) {
                // The packer is built on first use and then reused for each later call on this
                // manager.
                if (manager.packer == null) {
                    TrackPacker trackPacker = new TrackPacker();
                    trackPacker.points = new ArrayList<>();
                    trackPacker.avgSnr = Short.MAX_VALUE;
                    trackPacker.satelliteCount = (short) 0;
                    trackPacker.currentLocation = new AmapLocation("gps", 0, -999);
                    trackPacker.trackStore = trackConfig;
                    trackPacker.encoder = new UploadBufferEncoder(500);
                    manager.packer = trackPacker;
                }
                Track track = Track.of(manager.packer.buildTrack(amapLocation));
                // Tracks are submitted only when one was built and a sink exists; the payload is
                // compressed before it is encoded with AndroidEnv.key().
                if (track != null && manager.trackSink != null) {
                    track.payload = PayloadCodec.encode(AndroidEnv.key(), Compressor.compress(track.payload));
                    manager.trackSink.submit(track);
                }
            }
        } catch (Throwable t) {
            Logger.error("CollectionManager", t);
        }
    }

    public DataState getState() {
        // Reads the cell without changing it; valid only for handlers whose target is a StateCell,
        // such as kind 20.
        return (DataState) ((StateCell) this.target).get();
    }

    public TaskHandler(int kind, boolean flag) {
        // target stays null here; it must be assigned before any method that casts it.
        this.kind = kind;
    }

    public TaskHandler(CollectionService service) {
        // Kind 25 wraps a CollectionService directly.
        this.kind = 25;
        this.target = service;
    }

    public TaskHandler(WorkerThread thread, Runnable runnable) {
        this.kind = 11;
        // Kind 11 keeps a Q0_2 holding the runnable in b and the wrapped worker thread in c.
        Q0_2 tracker = new Q0_2(17, false);
        tracker.b = runnable;
        tracker.c = AppContext.wrappers.wrap(thread, null);
        this.target = tracker;
    }

    public TaskHandler(int kind) {
        this.kind = kind;
        // 1 makes MarkerOptions for the marker setters, 6 a latch with count 1, 14 a LiveData, 20
        // a StateCell at the initial defaults that updateState may replace, 21 the shared
        // Holders.DEFAULT, and any other kind an empty ArrayList.
        switch (kind) {
            case 1:
                this.target = new MarkerOptions();
                return;
            case 6:
                this.target = new CountDownLatch(1);
                return;
            case 14:
                this.target = new androidx.lifecycle.LiveData();
                return;
            case 20:
                this.target = new StateCell(DefaultValues.initial);
                return;
            case 21:
                this.target = Holders.DEFAULT;
                return;
            default:
                this.target = new ArrayList<>();
                return;
        }
    }

    public TaskHandler(boolean initial) {
        // Kind 26 holds an AtomicBoolean starting at the given value.
        this.kind = 26;
        this.target = new AtomicBoolean(initial);
    }
}
