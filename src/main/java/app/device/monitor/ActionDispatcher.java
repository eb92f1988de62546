/*
 * Acts as a single multi-role callback object: the int kind, fixed at construction, picks the
 * role, and target holds the object that role works on, cast by each method that uses it. Location
 * events flow through onEvent into the fence manager, the GNSS algorithm controller, the network
 * locator and the shared LocationStatus, while other kinds drive the start, request, removal and
 * teardown of GNSS algorithms. Storage methods read limits from the DataStore's JSON config;
 * prepareStorage checks the table's summed size before inserts and calls freeStorage, which trims
 * by age and then by blocks of rows. The remaining methods build image loaders and fetchers, wrap
 * WebView boundary objects, log profile install results and complete tasks.
 */
package app.device.monitor;

import algo.AlgoDispatcher;
import app.gnss.GnssAlgoController;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import androidx.profileinstaller.ProfileInstallReceiver;

import bean.GnssLocation;

import boundary.BoundaryProxy;

import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.S4_2;
import com.amap.api.location.ISensorListenerDelegate;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import concurrent.ListenableFuture;

import control.Controller;

import core.DispatchTask;
import dispatch.Logger;
import dispatch.AppContext;

import location.CursorProxy;

import db.DbException;
import database.IdleListener;

import dispatch.MessageCallback;

import fence.SpecificFenceManager;

import function.Function;

import futures.AsyncFunction;
import futures.FutureUtils;

import gnss.AlgoCallback;
import gnss.GnssController;

import gnssdata.AlgoListener;
import algo.AlgoRequest;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;

import lifecycle.LifecycleCallback;

import loader.AssetFetcherFactory;
import loader.AssetLoader;
import loader.LoaderCache;
import loader.LoaderFactory;
import loader.LoaderRegistry;
import loader.ModelLoader;
import loader.UriFetcherFactory;
import loader.UriLoader;

import locating.LocationHub;

import network.NetworkLocator;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONObject;

import pool.ObjectPool;

import processing.AlgoWorker;

import profile.DiagnosticsCallback;

import provider.DbProvider;

import schedule.Scheduler;

import scheduling.SensorScheduler;

import sensor.GyroscopeListener;
import app.sensor.SensorHub;

import sensors.SensorService;

import session.SensorSession;

import status.LocationStatus;

import storage.StorageConfig;

import store.DataStore;
import store.Record;

import tasks.SuccessListener;
import tasks.TaskSource;
import tasks.TaskWrapper;

import util.Closeables;

import webkit.ProviderFactory;

/**
 * Kind and target must be paired by the caller: calling a method whose cast does not match the
 * stored target throws ClassCastException, and only the int-only constructor chooses a target by
 * itself.
 */
public final class ActionDispatcher implements DiagnosticsCallback, AsyncFunction, GyroscopeListener, LoaderFactory,
        AssetFetcherFactory, UriFetcherFactory, LifecycleCallback, IdleListener, StorageConfig, MessageCallback,
        ProviderFactory, SuccessListener {

    /**
     * Read by onEvent and build to pick a branch, and by the int-only constructor to pick the
     * initial container.
     */
    public final int kind;
    /**
     * Not final, so it can be set after construction; the boolean constructor leaves it null until
     * then.
     */
    public Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The flag is not stored; target starts null, so any method that dereferences it needs target
     * assigned first.
     */
    public ActionDispatcher(int kind, boolean flag) {
        this.kind = kind;
    }

    @Override
    public void onStart() {
        ((DbProvider) this.target).open();
    }

    /**
     * Performs the same open call as onStart, so the provider is opened on either lifecycle event.
     */
    @Override
    public void onCreate() {
        ((DbProvider) this.target).open();
    }

    public ActionDispatcher(int kind) {
        this.kind = kind;
        // Kind 11 gets a LoaderCache built with 500L, kind 15 a SparseArray, kind 26 an ObjectPool
        // built with 29, and every other kind an empty ArrayDeque.
        switch (kind) {
            case 11:
                this.target = new LoaderCache(500L);
                return;
            case 15:
                this.target = new SparseArray();
                return;
            case 26:
                this.target = new ObjectPool(29);
                return;
            default:
                this.target = new ArrayDeque();
                return;
        }
    }

    /**
     * Switches on kind first and bitMap second; for the GNSS kinds bitsToClear carries the
     * algorithm type, and type is not read anywhere in this method.
     */
    @Override
    public void onEvent(Object payload, int bitMap, int bitsToClear, int type) {
        // Kind 0 expects a SystemStateMonitor and kind 8 a LocationHub. Every other kind treats
        // target as a GnssAlgoController.
        switch (this.kind) {
            case 0:
                SystemStateMonitor monitor = (SystemStateMonitor) this.target;
                Logger.info("systemphnprd", "phone state changed:" + bitMap);
                // Phone-state codes 1 to 8 become the flags 1, 2, 4, 8, 16, 32, 128 and 256, so
                // code 7 gives 128 and no code gives 64; a non-JSONObject payload is sent as null,
                // and a code outside 1 to 8 is logged but not forwarded.
                switch (bitMap) {
                    case 1:
                        monitor.callback.notifyState(1L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                    case 2:
                        monitor.callback.notifyState(2L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                    case 3:
                        monitor.callback.notifyState(4L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                    case 4:
                        monitor.callback.notifyState(8L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                    case 5:
                        monitor.callback.notifyState(16L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                    case 6:
                        monitor.callback.notifyState(32L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                    case 7:
                        monitor.callback.notifyState(128L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                    case 8:
                        monitor.callback.notifyState(256L, payload instanceof JSONObject ? (JSONObject) payload : null);
                        break;
                }
                break;
            case 8:
                // bitMap 1 carries a new fix and runs every consumer below; bitMap 2 only updates
                // the status; a null payload or any other bitMap does nothing.
                if (bitMap == 1 && payload != null) {
                    AmapLocation amapLocation = (AmapLocation) payload;
                    SpecificFenceManager fenceManager = ((LocationHub) this.target).fenceManager;
                    if (fenceManager != null) {
                        // Holding the manager's monitor keeps the enabled check, the location
                        // update and the reload check together for any other code that locks the
                        // same manager.
                        synchronized (fenceManager) {
                            if (fenceManager.enabled) {
                                fenceManager.updateLocation(amapLocation, false);
                                // A reload is forced only when a load time was recorded and is
                                // over 600000 ms old, e.g. a load eleven minutes ago triggers it,
                                // while a lastLoadTime of 0 never does.
                                if (fenceManager.lastLoadTime > 0) {
                                    // getClass() here only null-checks the clock; the time itself
                                    // comes from System.currentTimeMillis().
                                    AppContext.clock.getClass();
                                    if (System.currentTimeMillis() - fenceManager.lastLoadTime > 600000) {
                                        Logger.info("SpecificFenceManager", "force load fence");
                                        fenceManager.loader.load();
                                    }
                                }
                            }
                        }
                    }
                    GnssController gnssController = ((LocationHub) this.target).gnssController;
                    gnssController.getClass();
                    // Only GnssLocation fixes are kept as lastLocation, stamped with the current
                    // time in d and wrapped in DispatchTask 7 for handler.I; a missing dispatcher
                    // or handler skips the call.
                    if (amapLocation instanceof GnssLocation) {
                        AmapLocation gnssLocation = (GnssLocation) amapLocation;
                        GnssAlgoController algoManager = gnssController.algoManager;
                        algoManager.lastLocation = gnssLocation;
                        AppContext.clock.getClass();
                        gnssLocation.d = System.currentTimeMillis();
                        AlgoDispatcher dispatcher = algoManager.dispatcher;
                        if (dispatcher != null) {
                            Q0_2 handler = dispatcher.handler;
                            if (handler != null) {
                                handler.I(new DispatchTask(7, dispatcher, gnssLocation, false));
                            }
                        }
                    }
                    NetworkLocator networkLocator = ((LocationHub) this.target).networkLocator;
                    networkLocator.getClass();
                    // An active network locator is stopped once a fix arrives whose r field is not
                    // "amapnl".
                    if (amapLocation != null && !"amapnl".equals(amapLocation.r) && networkLocator.active) {
                        networkLocator.stop();
                    }
                    LocationStatus status = LocationStatus.getInstance();
                    if (status.enabled) {
                        AppContext.clock.getClass();
                        long now = System.currentTimeMillis();
                        // A recent status 101 is kept for 2.5 s before it is recomputed from the location.
                        if (status.code != 101 || now - status.updateTime > 2500) {
                            // The code comes from the a string and the k value: gps with 8 gives
                            // 201, 30 gives 202, 120 gives 203 and 600 gives 204; network with 30
                            // gives 400, 120 gives 401 and 600 gives 402; indoor gives 300 and
                            // anything else 0.
                            if ("gps".equals(amapLocation.a)) {
                                float accuracy = amapLocation.k;
                                int gpsCode;
                                if (accuracy < 10.0f) {
                                    gpsCode = 201;
                                } else if (accuracy < 50.0f) {
                                    gpsCode = 202;
                                } else if (accuracy < 500.0f) {
                                    gpsCode = 203;
                                } else {
                                    gpsCode = 204;
                                }
                                status.code = gpsCode;
                            } else if ("indoor".equals(amapLocation.a)) {
                                status.code = 300;
                            } else if ("network".equals(amapLocation.a)) {
                                float accuracy = amapLocation.k;
                                int networkCode;
                                if (accuracy < 50.0f) {
                                    networkCode = 400;
                                } else if (accuracy < 500.0f) {
                                    networkCode = 401;
                                } else {
                                    networkCode = 402;
                                }
                                status.code = networkCode;
                            } else {
                                status.code = 0;
                            }
                            // The time is refreshed only when the code was recomputed, so a held
                            // 101 keeps its original time.
                            status.updateTime = now;
                        }
                        // The listener gets every fix while status is enabled, even when the code
                        // was held unchanged.
                        status.listener.onLocation(amapLocation);
                    }
                } else if (bitMap == 2 && payload != null) {
                    AmapLocation amapLocation = (AmapLocation) payload;
                    LocationStatus status = LocationStatus.getInstance();
                    if (status.enabled) {
                        int locationType = amapLocation.type;
                        // Types 14 and 15 both set code 101 and its time, which the 2.5 s hold in
                        // the fix branch then respects; the break after type 14 leaves the outer
                        // switch, the same end point type 15 reaches.
                        if (locationType == 14) {
                            status.code = 101;
                            AppContext.clock.getClass();
                            status.updateTime = System.currentTimeMillis();
                            break;
                        } else if (locationType == 15) {
                            status.code = 101;
                            AppContext.clock.getClass();
                            status.updateTime = System.currentTimeMillis();
                        }
                    }
                }
                break;
            default:
                // bitMap 0 starts, 1 stops, 2 adds a request, 3 removes one by type and 4 tears
                // everything down; other values are ignored.
                switch (bitMap) {
                    case 0:
                        ((GnssAlgoController) this.target).start();
                        break;
                    case 1:
                        ((GnssAlgoController) this.target).stop();
                        break;
                    case 2:
                        if (payload != null) {
                            AlgoRequest request = (AlgoRequest) payload;
                            GnssAlgoController manager = (GnssAlgoController) this.target;
                            // Start runs before the request is stored, so a request also brings up
                            // a stopped controller.
                            manager.start();
                            // The request is keyed by its type, replacing any earlier request of
                            // the same type.
                            manager.algorithms.put(bitsToClear, request);
                            // Type 3 also registers the controller's callback and controller with
                            // the shared scheduler, which the cast requires to be a
                            // SensorScheduler.
                            if (bitsToClear == 3) {
                                Scheduler scheduler = AppContext.schedulers.get();
                                ((SensorScheduler) scheduler).register(manager.callback, manager.controller);
                            }
                            Logger.info("gnssalgo", "request gnss algo type is : " + bitsToClear);
                            // Type 1 resets retryCount, sets rtkStarted and calls M then K on the
                            // rtkEngine with rtkCallback, passing 1000L in fast mode and 5000L
                            // otherwise; nothing happens without an engine.
                            if (bitsToClear == 1) {
                                Q0_2 handler = manager.rtkEngine;
                                if (handler != null) {
                                    manager.retryCount = 0;
                                    manager.rtkStarted = true;
                                    handler.M(manager.rtkCallback);
                                    handler.K(manager.rtkCallback, manager.fastMode ? 1000L : 5000L);
                                }
                            }
                            // Type 2 starts the default path only when no type 0 request is
                            // stored.
                            if (!manager.algorithms.containsKey(0) && bitsToClear == 2) {
                                manager.startDefault();
                            }
                        }
                        break;
                    case 3:
                        ((GnssAlgoController) this.target).removeAlgo(bitsToClear);
                        break;
                    case 4:
                        ((GnssAlgoController) this.target).stop();
                        Scheduler scheduler = AppContext.schedulers.get();
                        AlgoCallback callback = ((GnssAlgoController) this.target).callback;
                        SensorScheduler sensorScheduler = (SensorScheduler) scheduler;
                        sensorScheduler.schedule(callback);
                        AppContext.nativeSecurity.getClass();
                        try {
                            NativeCore.destroy3DMA();
                        } catch (Throwable t) {
                            Logger.logException("a", t);
                        }
                        SensorSession session = ((GnssAlgoController) this.target).session;
                        // Only an active session is detached from SensorService; its count is
                        // zeroed and it is marked inactive.
                        if (session != null && session.active) {
                            SensorService.getInstance().removeListener((AlgoListener) session.listener);
                            session.count = 0;
                            session.active = false;
                        }
                        AlgoWorker worker = ((GnssAlgoController) this.target).worker;
                        if (worker != null) {
                            try {
                                // The worker thread is quit only when both the thread and its
                                // handler exist, and N is called on the handler first.
                                if (worker.thread != null) {
                                    Q0_2 workerHandler = worker.handler;
                                    if (workerHandler != null) {
                                        workerHandler.N();
                                        worker.thread.quit();
                                    }
                                }
                            } catch (Exception e) {
                                Logger.logException("gnssalgo", e);
                            }
                        }
                        Controller controller = ((GnssAlgoController) this.target).controller;
                        if (controller != null) {
                            controller.release();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onGyroscope(long timestamp, float[] values) {
        // Exactly six values are required, read as x, y, z followed by three bias terms; null or
        // any other length is ignored.
        if (values == null || values.length != 6) {
            return;
        }
        S4_2 listenerHub = ((SensorHub) this.target).accelTracker;
        if (listenerHub != null) {
            // Converts nanoseconds to milliseconds, e.g. 5,000,000,000 becomes 5000.
            long timestampMillis = timestamp / 1000000;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            float biasX = values[3];
            float biasY = values[4];
            float biasZ = values[5];
            ArrayList listeners = listenerHub.a;
            if (listeners.isEmpty()) {
                return;
            }
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ISensorListenerDelegate delegate = (ISensorListenerDelegate) it.next();
                if (delegate != null) {
                    // Each non-null delegate in the hub's list receives the converted time, the
                    // constant 40 and all six values; null entries are skipped.
                    delegate.onSetGyroscope(timestampMillis, 40, x, y, z, biasX, biasY, biasZ);
                }
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        // The result is ignored; success only completes the task held by the wrapper's source.
        TaskWrapper wrapper = (TaskWrapper) this.target;
        ((TaskSource) wrapper.source).task.complete();
    }

    @Override
    public void onIdle() {
    }

    @Override
    public boolean prepareStorage(long size) {
        // Returns true when the incoming size fits under maxSizeInDB (default 1,000,000) together
        // with the summed size in the table, e.g. 990,000 stored plus 20,000 gives 1,010,000, so
        // freeStorage is asked to free 10,000.
        DataStore store = (DataStore) this.target;
        CursorProxy cursor = null;
        try {
            cursor = store.provider.query(store.tableKey, new String[]{"sum(size)"}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long currentSize = cursor.getLong(0);
                long totalSize = size + currentSize;
                if (totalSize > ((JSONObject) store.config.json).optLong("maxSizeInDB", 1000000L)) {
                    return freeStorage(currentSize, totalSize - ((JSONObject) store.config.json).optLong("maxSizeInDB", 1000000L));
                }
                return true;
            }
            // No row from the sum query and any exception both return false; the finally block
            // closes the cursor on every path.
            Logger.warn(store.tag, "prepareStorageForDataSize- DB - ERROR");
            return false;
        } catch (Exception e) {
            Logger.logException(store.tag, e);
            return false;
        } finally {
            Closeables.close(cursor);
        }
    }

    @Override
    public ModelLoader build(LoaderRegistry registry) {
        // Kind 10 builds an AssetLoader over the AssetManager with this as its fetcher factory,
        // kind 12 one over Resources that uses the registry's Uri to InputStream loader, and any
        // other kind a UriLoader with this as factory.
        switch (this.kind) {
            case 10:
                return new AssetLoader(0, (AssetManager) this.target, this);
            case 12:
                return new AssetLoader((Resources) this.target, registry.build(Uri.class, InputStream.class));
            default:
                return new UriLoader(this);
        }
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher buildFetcher(AssetManager assetManager, String path) {
        // A new AssetPathFetcher is built on every call; target is not read here.
        return new com.bumptech.glide.load.data.AssetPathFetcher(assetManager, path, 1);
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher buildUriFetcher(Uri uri) {
        // Needs target to be a ContentResolver; a new fetcher is built for each Uri.
        return new com.bumptech.glide.load.data.LocalUriFetcher((ContentResolver) this.target, uri, 1);
    }

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public void onResult(int code, Object data) {
        String resultName;
        // Codes without a case, such as 9, are logged with an empty name.
        switch (code) {
            case 1:
                resultName = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultName = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultName = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultName = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultName = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultName = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                resultName = "";
                break;
        }
        // Codes 6, 7 and 8 log at error level with data cast to Throwable, so data must be a
        // Throwable or null for them; every code is then stored on the receiver.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", resultName, (Throwable) data);
        } else {
            Log.d("ProfileInstaller", resultName);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(code);
    }

    /**
     * Each record is dereferenced before the try block, so a null element throws
     * NullPointerException to the caller and nothing is inserted. A null or empty list goes
     * straight to insert. After a DbException the provider is recovered and this batch is
     * not retried here.
     */
    @Override
    public void store(ArrayList records) {
        DataStore store = (DataStore) this.target;
        if (records != null && records.size() > 0) {
            Iterator it = records.iterator();
            while (it.hasNext()) {
                ((Record) it.next()).getClass();
            }
        }
        // The outer catch logs any other failure, including a null provider found by getClass(),
        // so store never throws once the insert step starts.
        try {
            DbProvider provider = store.provider;
            String tableKey = store.tableKey;
            provider.getClass();
            try {
                provider.database.insertAll(tableKey, records);
            } catch (DbException e) {
                Logger.logError("DBProvider", e.getMessage(), e);
                provider.recover();
            }
        } catch (Exception e) {
            Logger.logException(store.tag, e);
        }
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // Both wrappers come from BoundaryProxy.create with the boundary interface class and the
        // object returned by the target factory.
        return (WebkitToCompatConverterBoundaryInterface) BoundaryProxy.create(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getWebkitToCompatConverter());
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryProxy.create(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public String[] getSupportedFeatures() {
        // The array is returned from target without wrapping.
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    @Override
    public long getStorePeriod() {
        // storePeriod falls back to 120000 when the config JSON lacks it.
        return ((JSONObject) ((DataStore) this.target).config.json).optLong("storePeriod", 120000L);
    }

    @Override
    public ListenableFuture apply(Object input) {
        // convert runs synchronously before the future is built, so an exception from it is thrown
        // by apply rather than stored in the future.
        return FutureUtils.immediateFuture(((Function) this.target).convert(input));
    }

    @Override
    public long getBufferSize() {
        // bufferSize falls back to 30000 when the config JSON lacks it.
        return ((JSONObject) ((DataStore) this.target).config.json).optLong("bufferSize", 30000L);
    }

    // Deletes expired rows first, then the oldest blocks of rows until the excess size is freed.
    public boolean freeStorage(long currentSize, long excess) {
        int deleted;
        try {
            DataStore store = (DataStore) this.target;
            DbProvider provider = store.provider;
            String tableKey = store.tableKey;
            AppContext.clock.getClass();
            // Rows count as expired when time is older than now minus validityTimeInDB, default
            // 864000000 ms or ten days; a failed delete counts as zero rows deleted.
            deleted = provider.delete(tableKey, "time < ?", new String[]{String.valueOf(System.currentTimeMillis() - ((JSONObject) ((DataStore) this.target).config.json).optLong("validityTimeInDB", 864000000L))});
        } catch (Exception e) {
            Logger.logException(((DataStore) this.target).tag, e);
            deleted = 0;
        }
        if (deleted > 0) {
            CursorProxy sizeCursor = null;
            try {
                DataStore store = (DataStore) this.target;
                sizeCursor = store.provider.query(store.tableKey, new String[]{"sum(size)"}, null, null, null, null);
                if (sizeCursor != null && sizeCursor.moveToFirst()) {
                    // Excess shrinks by what the age delete freed, e.g. 990,000 stored, excess
                    // 10,000 and a new sum of 984,000 free 6,000, leaving 4,000 for the block
                    // loop.
                    excess -= currentSize - sizeCursor.getLong(0);
                } else {
                    return false;
                }
            } catch (Exception e) {
                Logger.logException(((DataStore) this.target).tag, e);
                return false;
            } finally {
                Closeables.close(sizeCursor);
            }
        }
        // Each pass sums the first blockCount rows (default 50), deletes rows whose ID is below
        // the ID found at that offset and subtracts the sum, e.g. excess 4,000 with a 3,000 block
        // needs a second pass.
        while (excess > 0) {
            CursorProxy blockCursor = null;
            try {
                DataStore store = (DataStore) this.target;
                DbProvider provider = store.provider;
                String tableName = store.tableName;
                String sumQuery = "select sum(size) from (select * from " + ((DataStore) this.target).tableName + " limit 0, " + ((JSONObject) ((DataStore) this.target).config.json).optInt("blockCount", 50) + ")";
                provider.getClass();
                try {
                    blockCursor = provider.database.rawQuery(tableName, sumQuery);
                } catch (DbException e) {
                    Logger.logError("DBProvider", e.getMessage(), e);
                    provider.recover();
                    blockCursor = null;
                }
                if (blockCursor != null && blockCursor.moveToFirst()) {
                    long blockSize = blockCursor.getLong(0);
                    // A zero or negative block sum means nothing is left to free, so returning
                    // false keeps the loop from running forever.
                    if (blockSize <= 0) {
                        return false;
                    }
                    DbProvider deleteProvider = ((DataStore) this.target).provider;
                    String deleteSql = "delete from " + ((DataStore) this.target).tableName + " where ID < " + ("( select ID from " + ((DataStore) this.target).tableName + " limit " + ((JSONObject) ((DataStore) this.target).config.json).optInt("blockCount", 50) + ", 1)");
                    deleteProvider.database.execSql(deleteSql);
                    excess -= blockSize;
                } else {
                    return false;
                }
            } catch (Exception e) {
                Logger.logException(((DataStore) this.target).tag, e);
                return false;
            } finally {
                Closeables.close(blockCursor);
            }
        }
        // Reached only once the excess is at or below zero.
        return true;
    }
}
