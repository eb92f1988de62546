/*
 * Builds the whole location engine on a dedicated "alocmain" HandlerThread: once its looper
 * exists, onLooperPrepared runs the setup in one pass on that thread. It first fills shared
 * statics (AppGlobals, AppContext, AndroidEnv, DeviceUtil) from the context and InitOptions. It
 * then creates pools, storage, modules, handlers, age trackers and cloud-config listeners, the
 * telemetry module, the ProviderGate with its CloudLocationClient, the sensor-proxy thread, the
 * collection manager and the refresh scheduler. The results land on the owning LocationService
 * (handler, telemetry, provider, initialized), which ExitTask and LocationRequestTask read, so
 * those tasks depend on this setup having finished.
 */
package app.startup;

import ageconfig.AgeConfigListener;
import ages.AgeMonitor;
import ages.AgeTracker;
import app.adapter.TaskHandler;
import app.cloudconfig.LocationSession;
import app.cloudconfig.ProviderCallback;
import app.cloudconfig.TaskRunnable;
import app.device.monitor.InitTask;
import app.globals.AppGlobals;
import app.location.CloudLocationClient;
import app.session.EventDispatcher;
import app.util.EventReporter;
import backend.StoreBackend;
import bridge.StoreRegistry;
import cloud.CloudConfig;
import cloud.RefreshScheduler;
import collection.CollectionManager;
import core.CoreModule;
import dispatch.AppContext;
import app.global.GlobalState;
import dispatch.Logger;
import dispatch.Metrics;
import env.AndroidEnv;
import events.CommandBus;
import extras.ExtraModule;
import hooks.HookModule;
import manager.SignalManager;
import holders.ValueHolder;
import options.InitOptions;
import platform.PlatformModule;
import pool.TaskPool;
import app.gate.ProviderGate;
import provider.ProviderTask;
import sensors.SensorProxy;
import sensors.SensorProxyLoop;
import support.Store;
import telemetry.TelemetryConfig;
import telemetry.TelemetryHandler;
import threading.HandlerFactory;
import threading.LoopHandler;
import util.Encoder;
import app.iod2.DeviceUtil;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.col._3sl.B8_2;
import com.amap.api.col._3sl.B_2;
import com.amap.api.col._3sl.E_2;
import com.amap.api.col._3sl.J1_2;
import com.amap.api.col._3sl.N6_2;
import com.amap.api.col._3sl.Q0_2;
import com.amap.api.col._3sl.U5_2;

import java.net.URLEncoder;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public final class InitThread extends HandlerThread {
    public final Context context;
    public final InitOptions config;
    public final LocationService owner;

    public InitThread(LocationService locationManager, Context context, InitOptions initConfig) {
        // The thread name is also the log tag of the timing message written when setup ends.
        super("alocmain");
        this.owner = locationManager;
        this.context = context;
        this.config = initConfig;
    }

    /**
     * HandlerThread calls this on the new thread before its loop starts, so every step here runs
     * on alocmain, and messages posted to its looper wait until this method returns.
     */
    @Override
    public final void onLooperPrepared() {
        // Monotonic start time; the final log subtracts it to report the setup duration in
        // milliseconds.
        long startTime = SystemClock.elapsedRealtime();
        // Created first so the owner can post work to this thread; the handler only dispatches
        // once this method returns and the loop starts.
        owner.handler = new Handler(getLooper());

        Context context = this.context;
        InitOptions config = this.config;
        Looper looper = getLooper();

        // Reads the command bus subscribers so that class is loaded before setup.
        CopyOnWriteArraySet listeners = CommandBus.subscribers;

        // Only the application context is kept globally, not the caller's context.
        if (context != null) {
            AppGlobals.appContext = context.getApplicationContext();
        }

        // AppContext statics are filled before the modules below, several of which are built
        // through AppContext.handlerFactory and AppContext.mainHandler.
        AppContext.context = context;
        AppContext.clock = java.time.Clock.systemUTC();
        AppContext.runtime = looper;
        AppContext.handlerFactory = new HandlerFactory();
        String filesDir = context.getFilesDir().getAbsolutePath();
        // The return value is unused; on Android the call creates the app's external files
        // directory if it is missing.
        context.getExternalFilesDir(null);
        DeviceUtil.dataDir = filesDir;
        // The phone's providers (GPS, Wi-Fi, cells, system state, sensors) for every part below.
        SignalManager.install();

        // Fixed identifiers written on every init, independent of InitOptions.
        AndroidEnv.sdkVersion = "15.20.00.121";
        String pkg = context.getPackageName();
        if (pkg != null) {
            AndroidEnv.packageName = pkg;
        }

        AndroidEnv.versionTag = "v75";
        // Level defaults to 6 and becomes 12 when config.extendedLevel is set; with either value,
        // the later check level != 3 enables the collection manager.
        AndroidEnv.level = 6;
        if (config.extendedLevel) {
            AndroidEnv.level = 12;
        }
        // Only WANXIANG maps to "WANXIANG"; STANDARD, or a null channel, yields "STANDARD".
        if ((ChannelType) config.channel == ChannelType.WANXIANG) {
            AndroidEnv.channel = "WANXIANG";
        } else {
            AndroidEnv.channel = "STANDARD";
        }

        // If these come out empty, they are filled further down by reflective lookups in the host
        // app.
        AndroidEnv.setAdiu(config.uuid);
        AndroidEnv.setTid((String) config.tid);

        String oaid = (String) config.oaid;
        // The OAID is updated only when it is non-blank and differs from the current value. It is
        // persisted Encoder-encoded when storage exists, and a failed store write is swallowed, so
        // the in-memory value still changes. storage is assigned later in this method, so at this
        // point it is set only by an earlier initialization.
        if (!AndroidEnv.isBlank(oaid) && !oaid.equals(AndroidEnv.oaid)) {
            if (AndroidEnv.storage != null && !DeviceUtil.isEmpty(oaid)) {
                try {
                    Store store = Store.get();
                    store.put("oaid", Encoder.encode(oaid));
                    Store.get().commit();
                } catch (Exception e) {
                    // ignore
                }
            }
            AndroidEnv.oaid = oaid;
        }

        // License and appKey keep any earlier value when the option is null.
        String license = (String) config.license;
        if (license != null) AndroidEnv.license = license;

        String appKey = (String) config.appKey;
        if (appKey != null) AndroidEnv.appKey = appKey;

        TaskPool executor = new TaskPool(20);
        AppContext.taskPool = executor;

        // A Store backed by StoreBackend becomes AndroidEnv.storage, replacing any earlier one.
        StoreBackend storeBackend = new StoreBackend(18);
        Store envStore = new Store(11);
        envStore.backend = storeBackend;
        AndroidEnv.storage = envStore;

        AppContext.coreModule = new CoreModule();
        AppContext.platformModule = new PlatformModule();
        AppContext.extraModule = new ExtraModule();
        AppContext.singleTaskPool = new TaskPool(1);
        AppContext.hookModule = new HookModule();

        // Logging output is routed through a holder wrapping config.loggerConfig.
        Logger.sink = new ValueHolder(14, (N6_2) config.loggerConfig);
        // Both main handlers use this thread's looper, so their work runs on alocmain.
        AppContext.mainHandler = new LoopHandler(looper);
        // The engine's main handler: GPS fixes and system-state events are delivered on this thread.
        AppContext.handler = new task.TaskHandler(looper);
        AppContext.hookModule.getClass();
        EventReporter.handler = new TaskHandler(21);

        AppContext.scanner = new U5_2((B8_2) config.scanConfig);

        AgeMonitor ageMonitor = AgeMonitor.getInstance();
        // This runs once per process: the started flag, checked and set under the monitor's lock,
        // skips the block on later inits. The cell and Wi-Fi trackers (third argument 0 and 1)
        // share one handler and are started, and a config listener is added before started is set.
        synchronized (ageMonitor) {
            if (!ageMonitor.started) {
                Q0_2 ageHandler = AppContext.handlerFactory.obtain(AppContext.mainHandler, null);
                ageMonitor.handler = ageHandler;
                ageMonitor.cellTracker = new AgeTracker("cellage", ageHandler, 0);
                ageMonitor.wifiTracker = new AgeTracker("wifiage", (Q0_2) ageMonitor.handler, 1);
                ((AgeTracker) ageMonitor.cellTracker).start();
                ((AgeTracker) ageMonitor.wifiTracker).start();
                CloudConfig.INSTANCE.addListener(new AgeConfigListener(ageMonitor), AppContext.mainHandler);
                ageMonitor.started = true;
            }
        }
        // The offline ("l") and network-location ("nl") blocks of the cloud config.
        CloudConfig.INSTANCE.addListener(LocationSession.SOURCE_LOCAL, AppContext.mainHandler);
        CloudConfig.INSTANCE.addListener(LocationSession.SOURCE_NETWORK, AppContext.mainHandler);
        EventReporter.report(100228);

        LocationService service = this.owner;
        Looper threadLooper = getLooper();

        ValueHolder initConfig = new ValueHolder(11);
        E_2 telemetryModule = new E_2(26);
        // All seven fields shown start at -1.
        TelemetryConfig telemetryConfig = new TelemetryConfig();
        telemetryConfig.minCount = -1;
        telemetryConfig.maxCount = -1;
        telemetryConfig.lastCount = -1;
        telemetryConfig.minLevel = -1;
        telemetryConfig.maxLevel = -1;
        telemetryConfig.lastLevel = -1;
        telemetryConfig.lastState = -1;
        telemetryModule.b = telemetryConfig;
        telemetryModule.c_2 = null;
        telemetryModule.d = new EventDispatcher(6, telemetryModule);
        LoopHandler handler = new LoopHandler(threadLooper);
        // The handler's constructor takes the module, so it is built after the module and attached
        // afterwards; InitTask is posted before the module is published on the service.
        TelemetryHandler startupHandler = new TelemetryHandler(telemetryModule, threadLooper, handler);
        telemetryModule.c_2 = startupHandler;
        startupHandler.post(new InitTask(11));
        initConfig.value = telemetryModule;
        // The service now holds the telemetry module. Message 1 is sent through it just below, and
        // ExitTask later sends message 2 to this same handler.
        service.telemetry = initConfig;
        TelemetryHandler telemetryHandler = (TelemetryHandler) ((E_2) service.telemetry.value).c_2;
        telemetryHandler.sendEmptyMessage(1);

        // getBytes() uses the platform default charset.
        EventReporter.reportBytes(110126, ("basic cloud: " + CloudConfig.INSTANCE.toString()).getBytes());
        ProviderCallback cloudCallback = service.callback;
        LoopHandler amHandler = AppContext.handlerFactory.newHandler();

        ProviderGate cloudProvider = new ProviderGate();
        cloudProvider.state = 0;
        cloudProvider.started = false;
        cloudProvider.lastType = -1;
        cloudProvider.requesting = false;
        cloudProvider.callback = new ProviderCallback(5, cloudProvider);
        cloudProvider.firstTask = new ProviderTask(cloudProvider, 0);
        cloudProvider.secondTask = new ProviderTask(cloudProvider, 1);

        // The gate's handler wraps amHandler, the same handler later given to the cloud client.
        cloudProvider.handler = AppContext.handlerFactory.obtain(amHandler, null);

        cloudProvider.enabled = true;
        // Provider events are forwarded to the service's own callback.
        cloudProvider.delegate = cloudCallback;

        // adiu and tid fall back to static getters on an optional host-app class. If the class or
        // method is missing, the exception is ignored and the value becomes the empty string.
        if (DeviceUtil.isEmpty(AndroidEnv.getAdiu())) {
            Object adiu = null;
            try {
                adiu = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getAdiu");
            } catch (Exception e) {
                // ignore
            }
            AndroidEnv.setAdiu(adiu == null ? "" : String.valueOf(adiu));
        }

        if (DeviceUtil.isEmpty(AndroidEnv.getTid())) {
            Object tid = null;
            try {
                tid = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getTaobaoID");
            } catch (Exception e) {
                // ignore
            }
            AndroidEnv.setTid(tid == null ? "" : String.valueOf(tid));
        }

        // params is new and empty, so every optString check passes and every has() check is false,
        // and each key gets its fallback. For example, a null reflective channel yields "amap7a".
        // dip, div, dibv, dic, diu2 and diu3 are URL-encoded as UTF-8, while adiu, tid, channel
        // and cifa go in unencoded. An exception part-way stops the filling and leaves only the
        // keys put so far.
        org.json.JSONObject params = new org.json.JSONObject();
        try {
            if (DeviceUtil.isEmpty(params.optString("adiu", ""))) {
                params.put("adiu", AndroidEnv.getAdiu());
            }
            if (DeviceUtil.isEmpty(params.optString("diu", ""))) {
                params.put("diu", "");
            }
            if (DeviceUtil.isEmpty(params.optString("tid", ""))) {
                params.put("tid", AndroidEnv.getTid());
            }
            if (DeviceUtil.isEmpty(params.optString("channel", ""))) {
                Object ch = null;
                try {
                    ch = DeviceUtil.invokeStatic("com.autonavi.server.aos.serverkey", "getAosChannel");
                } catch (Exception e) {
                    // ignore
                }
                params.put("channel", ch == null ? "amap7a" : String.valueOf(ch));
            }
            if (DeviceUtil.isEmpty(params.optString("dip", ""))) {
                Object dip = null;
                try {
                    dip = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDip");
                } catch (Exception e) {
                    // ignore
                }
                params.put("dip", URLEncoder.encode(dip == null ? "" : String.valueOf(dip), "UTF-8"));
            }
            if (DeviceUtil.isEmpty(params.optString("div", ""))) {
                Object div = null;
                try {
                    div = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDiv");
                } catch (Exception e) {
                    // ignore
                }
                params.put("div", URLEncoder.encode(div == null ? "" : String.valueOf(div), "UTF-8"));
            }
            if (DeviceUtil.isEmpty(params.optString("dibv", ""))) {
                Object dibv = null;
                try {
                    dibv = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDibv");
                } catch (Exception e) {
                    // ignore
                }
                params.put("dibv", URLEncoder.encode(dibv == null ? "" : String.valueOf(dibv), "UTF-8"));
            }
            if (DeviceUtil.isEmpty(params.optString("dic", ""))) {
                Object dic = null;
                try {
                    dic = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getDic");
                } catch (Exception e) {
                    // ignore
                }
                params.put("dic", URLEncoder.encode(dic == null ? "" : String.valueOf(dic), "UTF-8"));
            }
            if (DeviceUtil.isEmpty(params.optString("diu2", ""))) {
                Object mac = null;
                try {
                    mac = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getMac");
                } catch (Exception e) {
                    // ignore
                }
                params.put("diu2", URLEncoder.encode(mac == null ? "" : String.valueOf(mac), "UTF-8"));
            }
            if (DeviceUtil.isEmpty(params.optString("diu3", ""))) {
                Object isn = null;
                try {
                    isn = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getIsn");
                } catch (Exception e) {
                    // ignore
                }
                params.put("diu3", URLEncoder.encode(isn == null ? "" : String.valueOf(isn), "UTF-8"));
            }
            if (DeviceUtil.isEmpty(params.optString("cifa", ""))) {
                Object cifa = null;
                try {
                    cifa = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getCifa");
                } catch (Exception e) {
                    // ignore
                }
                params.put("cifa", cifa == null ? "" : String.valueOf(cifa));
            }
            if (!params.has("die")) {
                params.put("die", "Unknown");
            }
            if (!params.has("did")) {
                params.put("did", "Unknown");
            }
            if (!params.has("from")) {
                params.put("from", "Unknown");
            }
            // These three, plus upcolmobile and enablegetreq, are put unconditionally and
            // overwrite any existing value.
            params.put("netloc", "0");
            params.put("gpsstatus", "0");
            params.put("nbssid", "0");
            if (!params.has("reversegeo")) {
                params.put("reversegeo", "0");
            }
            if (!params.has("wait1stwifi")) {
                params.put("wait1stwifi", "0");
            }
            if (!params.has("autoup")) {
                params.put("autoup", "1");
            }
            if (!params.has("fetchoffdatamobile")) {
                params.put("fetchoffdatamobile", "1");
            }
            if (!params.has("enableofflineloc")) {
                params.put("enableofflineloc", "1");
            }
            params.put("upcolmobile", 1);
            params.put("enablegetreq", 1);
            if (!params.has("loc_scene")) {
                params.put("loc_scene", "0");
            }
        } catch (Exception e) {
            // ignore
        }

        // LocationRequestTask reads provider.client, so the client is attached before the gate is
        // published on the service.
        CloudLocationClient cloudClient = new CloudLocationClient(cloudProvider.callback, params, amHandler);
        cloudProvider.client = cloudClient;

        SensorProxy sensorProxy = SensorProxy.INSTANCE;
        // The sensor-proxy thread is created and started once per process; later inits find it set
        // and skip this step.
        synchronized (sensorProxy) {
            if (sensorProxy.thread == null) {
                sensorProxy.thread = AppContext.handlerFactory.newThread("sensorpxy", 0, new SensorProxyLoop(sensorProxy));
                sensorProxy.thread.start();
            }
        }

        cloudProvider.handler.K(new TaskRunnable(21, amHandler), 1000L);

        service = this.owner;
        // The gate is published to the owner only after it and its client are built;
        // LocationRequestTask and ExitTask dereference owner.provider.
        service.provider = cloudProvider;

        // The getClass() results here are discarded; the calls only throw NullPointerException if
        // the reference is null.
        service.provider.getClass();

        CollectionManager collectionManager = CollectionManager.getInstance();
        LoopHandler engineHandler = AppContext.handlerFactory.newHandler();

        collectionManager.getClass();

        // Collection is enabled unless level is 3, so with the 6 or 12 set above it is enabled.
        // F() is called, and a Store wrapping the engine is installed as StoreRegistry.current,
        // only when an engine already exists.
        boolean loadEnabled = AndroidEnv.level != 3;
        collectionManager.enabled = loadEnabled;
        if (loadEnabled) {
            E_2 engine = collectionManager.engine;
            if (engine != null) {
                engine.F();

                E_2 tracingEngine = collectionManager.engine;
                tracingEngine.getClass();
                StoreRegistry.current = new Store(12, tracingEngine);
            }
        }

        AppContext.handlerFactory.obtain(engineHandler, null).K(new TaskRunnable(14, collectionManager), 15000L);
        // The collection manager's listener receives cloud-config updates on engineHandler.
        CloudConfig.INSTANCE.addListener(collectionManager.listener, engineHandler);

        LoopHandler scheduleHandler = AppContext.handlerFactory.newHandler();
        // The scheduler is created and started only when none exists yet. ExitTask clears running
        // but keeps the instance, so after an exit a later init does not start it again.
        if (GlobalState.refreshScheduler == null) {
            GlobalState.refreshScheduler = new RefreshScheduler(scheduleHandler);
            RefreshScheduler jobScheduler = GlobalState.refreshScheduler;
            synchronized (jobScheduler) {
                if (!jobScheduler.running) {
                    jobScheduler.running = true;
                    if (jobScheduler.running) {
                        jobScheduler.handler.M(jobScheduler.task);
                        jobScheduler.handler.K(jobScheduler.task, 2500L);
                    }
                }
            }
        }

        // initialized is set only after every step above, and the log reports the milliseconds
        // since startTime together with the uuid.
        service.initialized = true;
        Logger.info("alocmain", "init and consume：" + (SystemClock.elapsedRealtime() - startTime) +
                ",uuid:" + config.uuid);

        // Only an api already on the service is finished and published to Metrics.api; with none,
        // this step is skipped.
        B_2 api = service.api;
        if (api != null) {
            ((J1_2) api.a).e = true;
            ((J1_2) api.a).e();
            Metrics.api = api;
        }
    }
}
