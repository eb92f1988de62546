/*
 * Builds a location client that wires a fence manager, a locator manager and an SDK location
 * strategy back to itself and relays their results. The constructor reads cloud config and the
 * caller's JSON to decide which locator classes are registered, whether a fence manager exists,
 * and how the strategy's ScanConfig, SdkInfo extras, LocationConfig and network scheduler are
 * filled. It ends by attaching the fence manager, a GNSS controller and the locator manager to the
 * hub that the dispatcher's ActionDispatcher was built around. Fixes and errors arrive through
 * onLocation and onLocationError, and go to the optional request listener and then to the
 * dispatcher. onTimeout restarts an active strategy, and stopLocation stops the strategy, the
 * locator manager and the fence manager.
 */
package app.location;

import app.bridge.MultiTypeDelegate;

import app.device.monitor.ActionDispatcher;

import app.iod.IodState;
import app.iod.LocationFilterTask;
import app.offline.OfflineLocator;

import locator.LocatorManager;

import sdkstrategy.SdkLocationStrategy;

import locating.LocationHub;

import gnss.GnssController;

import app.gnss.GnssAlgoController;

import fence.SpecificFenceManager;

import sensor.CellLocator;
import sensor.GpsLocator;
import sensor.WifiLocator;

import dispatch.AppContext;
import dispatch.LocationScene;
import dispatch.Logger;
import dispatch.AppPrefs;
import dispatch.RegionFlags;

import app.cloudconfig.CameraQuirks;
import app.cloudconfig.NetworkLocationClient;
import app.cloudconfig.LocationScheduler;
import app.cloudconfig.ProviderCallback;
import app.cloudconfig.ScanConfig;

import provider.LocationClientBase;
import provider.LocationProviderRegistry;
import provider.TimeoutCallback;

import params.ExtraParams;
import params.LocationConfig;

import registry.ServiceRegistry;

import cloud.CloudConfig;

import sdk.SdkInfo;

import app.cloudconfig.SessionRegistry;

import env.AndroidEnv;

import threading.LoopHandler;

import app.request.GpsRequest;

import scan.ScanSettings;

import app.iod2.DeviceUtil;

import buffer.RingBuffer;

import json.JsonUtil;


import com.amap.api.col._3sl.Q0_2;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class CloudLocationClient extends LocationClientBase {
    public long interval = 1000L;
    public final boolean enabled;
    public final LocatorManager locatorManager;
    public final SdkLocationStrategy locationManager;
    public final GpsRequest mLocationListener;
    public SpecificFenceManager specificFence;
    public final RingBuffer ringBuffer;
    /**
     * Built in the constructor from clientContext and the kind-8 ActionDispatcher; the hub inside
     * that dispatcher is only filled at the end of the constructor.
     */
    public final Q0_2 dispatcher;

    public CloudLocationClient(ProviderCallback iLocationManager, JSONObject callerJson, LoopHandler clientContext) {
        super(5000L, clientContext);
        // The fan-out (kind 8) hands each fix to this client's fences, GNSS algorithms and locators.
        LocationHub hub = new LocationHub();
        ActionDispatcher monitorTask = new ActionDispatcher(8, hub);
        this.ringBuffer = new RingBuffer(3);
        this.enabled = true;
        this.mLocationListener = iLocationManager;
        this.dispatcher = AppContext.dispatchFactory.create(clientContext, monitorTask);
        // At level 12 this whole block is skipped, so specificFence stays null and the hub later
        // receives a null fence manager.
        if (AndroidEnv.level != 12) {
            SpecificFenceManager specificFenceManager;
            JSONObject shownConfig = null;
            try {
                JSONObject specific = CloudConfig.instance.getJsonObject("specific", new JSONObject());
                shownConfig = specific;
                boolean fenceEnabled = specific.optBoolean("enable", false);
                String url = specific.optString("url", "");
                if (!DeviceUtil.isEmpty(url)) {
                    // The device suffix is added only when the URL ends with "/". For example
                    // "base/" becomes "base/other" on a device that neither brand check matches,
                    // while "base" without a slash is left unchanged.
                    if (url.endsWith("/")) {
                        if (DeviceUtil.isHonor()) {
                            url = url + "honor";
                        } else if (DeviceUtil.isHuawei()) {
                            url = url + "hw";
                        } else {
                            url = url + "other";
                        }
                    }
                }
                boolean city = specific.optBoolean("city", false);
                if (fenceEnabled) {
                    String locator = specific.optString("locator", "");
                    // These edits change the static LocationProviderRegistry map, so they outlast
                    // this client and affect every later user of it. For example, a locator value
                    // of "_3_5_" removes key "2" and registers keys "3" and "5", while key "6"
                    // keeps whatever it held before. They only run when "enable" is true.
                    if (!locator.contains("_2_")) {
                        LocationProviderRegistry.locatorClasses.remove("2");
                    }
                    if (locator.contains("_3_")) {
                        LocationProviderRegistry.locatorClasses.put("3", WifiLocator.class);
                    }
                    if (locator.contains("_5_")) {
                        LocationProviderRegistry.locatorClasses.put("5", CellLocator.class);
                    }
                    if (locator.contains("_6_")) {
                        LocationProviderRegistry.locatorClasses.put("6", GpsLocator.class);
                    }
                    try {
                        if (SpecificFenceManager.serviceRegistry == null) {
                            SpecificFenceManager.serviceRegistry = new ServiceRegistry();
                        }
                        // a registered "indoor" entry is rejected here
                        if (SpecificFenceManager.serviceRegistry.lookup("indoor") != null) {
                            // The exception is caught just below and only logged, so the fence
                            // manager is still created on the next line.
                            throw new ClassCastException();
                        }
                    } catch (Throwable t) {
                        Logger.error("SpecificFenceManager", t);
                    }
                    specificFenceManager = new SpecificFenceManager(url, city, clientContext);
                } else {
                    specificFenceManager = null;
                }
            } catch (Exception ignored) {
                specificFenceManager = null;
            }
            StringBuilder sb = new StringBuilder("init, plugin cost:");
            sb.append(-1);
            sb.append(",cloud:");
            sb.append(shownConfig == null ? "null" : shownConfig.toString());
            sb.append(", dic:");
            // The channel dictionary is loaded from preferences only while the static copy is
            // empty, and the loaded value is kept in AndroidEnv for later calls.
            if (AndroidEnv.channelDic.isEmpty()) {
                AndroidEnv.channelDic = AppPrefs.getString("channel_dic", "");
            }
            sb.append(AndroidEnv.channelDic);
            Logger.info("SpecificFenceManager", sb.toString());
            this.specificFence = specificFenceManager;
            SpecificFenceManager fence = this.specificFence;
            if (fence != null) {
                // Each component gets its own TimeoutCallback bound to this client: 500 for the
                // fence manager, 300 for the locator manager and 100 for the strategy.
                fence.callback = new TimeoutCallback(500, this);
            }
        }
        this.locatorManager = new LocatorManager(clientContext);
        this.locatorManager.callback = new TimeoutCallback(300, this);
        SdkLocationStrategy strategy = new SdkLocationStrategy();
        IodState iodState = new IodState();
        iodState.enabled = true;
        iodState.lastLocation = null;
        iodState.startTime = 0L;
        iodState.lastAcceptTime = 0L;
        iodState.filterCode = -1;
        // The true set a few lines above is replaced here by the cloud "filter" flag, which also
        // defaults to true.
        iodState.enabled = CloudConfig.instance.getBoolean("filter", true);
        strategy.shakeFilter = iodState;
        strategy.mode = -1;
        strategy.running = false;
        strategy.requesting = false;
        strategy.firstRun = true;
        strategy.paused = false;
        strategy.filterTask = new LocationFilterTask(strategy);
        strategy.context = clientContext;
        ScanConfig scanConfig = new ScanConfig();
        CameraQuirks cameraQuirks = new CameraQuirks();
        scanConfig.quirks = cameraQuirks;
        strategy.scanConfig = scanConfig;
        ScanConfig appConfig = strategy.scanConfig;
        appConfig.appName = AndroidEnv.getAppName();
        appConfig.appVersion = AndroidEnv.getAppVersion();
        appConfig.appKey = AndroidEnv.getAppKey();
        appConfig.packageName = AndroidEnv.getPackageName();
        int level = AndroidEnv.level;
        // SdkInfo and its extras are only built at levels 3 and 8. At other levels
        // appConfig.sdkInfo is never set by this constructor.
        if (level == 3 || level == 8) {
            SdkInfo sdkInfo = new SdkInfo(1);
            HashMap sdkParams = new HashMap(100);
            HashMap aosExtras = new HashMap(100);
            try {
                String empty = "";
                String[] diSuffixes = {"p", "v", "e", "d", "c", "u", "u2", "u3"};
                String[] movedKeys = {"channel", "cifa", "from"};
                String sessionText;
                // When the caller gives no session, a reflective static call supplies one. If that
                // call fails or returns null, the session is stored as null rather than as the
                // string "null".
                if (JsonUtil.has("session", callerJson)) {
                    sessionText = callerJson.getString("session");
                } else {
                    Object session = null;
                    try {
                        session = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getSession");
                    } catch (Exception ignored) {
                    }
                    sessionText = session == null ? null : String.valueOf(session);
                }
                Object spm = null;
                try {
                    spm = DeviceUtil.invokeStatic("com.amap.bundle.network.request.param.NetworkParam", "getSpm");
                } catch (Exception ignored) {
                }
                String spmText = spm == null ? null : String.valueOf(spm);
                String stepId;
                if (JsonUtil.has("stepid", callerJson)) {
                    stepId = callerJson.getString("stepid");
                } else {
                    stepId = "Unknown";
                }
                String tid = JsonUtil.has("tid", callerJson) ? callerJson.getString("tid") : "";
                String appKey;
                if (!JsonUtil.has("aosextra", callerJson)) {
                    appKey = "";
                } else {
                    JSONObject aosExtra = callerJson.getJSONObject("aosextra");
                    // Keys "di" plus each suffix (for example "dip" or "diu2"), and channel, cifa
                    // and from, move from aosextra into the caller's top-level JSON. They
                    // overwrite existing values, leave aosextra, and land in sdkParams rather than
                    // aosExtras.
                    for (String suffix : diSuffixes) {
                        String diKey = "di" + suffix;
                        if (JsonUtil.has(diKey, aosExtra)) {
                            callerJson.put(diKey, aosExtra.get(diKey));
                            aosExtra.remove(diKey);
                        }
                    }
                    for (String key : movedKeys) {
                        if (JsonUtil.has(key, aosExtra)) {
                            callerJson.put(key, aosExtra.get(key));
                            aosExtra.remove(key);
                        }
                    }
                    // Every key still left in aosextra, including tid, is copied into aosExtras as
                    // a string.
                    Iterator<String> keys = aosExtra.keys();
                    while (keys != null && keys.hasNext()) {
                        String next = keys.next();
                        aosExtras.put(next, aosExtra.getString(next));
                    }
                    // A tid inside aosextra replaces the top-level tid read earlier.
                    if (aosExtra.has("tid")) {
                        tid = aosExtra.optString("tid");
                    }
                    appKey = aosExtra.optString("appkey");
                }
                String dip = callerJson.optString("dip");
                String div = callerJson.optString("div");
                String die = callerJson.optString("die");
                String did = callerJson.optString("did");
                String dic = callerJson.optString("dic");
                String diu = callerJson.optString("diu");
                String diu2 = callerJson.optString("diu2");
                String diu3 = callerJson.optString("diu3");
                String channel = callerJson.optString("channel");
                String cifa = callerJson.optString("cifa");
                String from = callerJson.optString("from");
                String dibv = callerJson.has("dibv") ? callerJson.optString("dibv") : empty;
                if (callerJson.has("loc_scene")) {
                    // LocationScene.value is static, so when loc_scene is absent, sdkParams gets
                    // whatever an earlier client left there.
                    LocationScene.value = callerJson.optString("loc_scene", "0");
                }
                if (callerJson.has("drive_mode")) {
                    callerJson.optString("drive_mode", "-1");
                }
                // All puts come after all reads. A failure while reading leaves sdkParams empty,
                // though aosExtras may be partly filled; ExtraParams is built either way.
                sdkParams.put("session", sessionText);
                sdkParams.put("spm", spmText);
                sdkParams.put("dip", dip);
                sdkParams.put("div", div);
                sdkParams.put("dibv", dibv);
                sdkParams.put("die", die);
                sdkParams.put("did", did);
                sdkParams.put("dic", dic);
                sdkParams.put("diu", diu);
                sdkParams.put("diu2", diu2);
                sdkParams.put("diu3", diu3);
                sdkParams.put("channel", channel);
                sdkParams.put("cifa", cifa);
                sdkParams.put("from", from);
                sdkParams.put("tid", tid);
                sdkParams.put("stepid", stepId);
                sdkParams.put("appkey", appKey);
                sdkParams.put("loc_scene", LocationScene.value);
                sdkParams.put("adiu", callerJson.optString("adiu"));
                sdkParams.put("autodiv", callerJson.optString("autodiv"));
            } catch (Exception ignored) {
            }
            // sdkParams may be empty here, because the exception handler above swallows failures.
            sdkInfo.extras = new ExtraParams(sdkParams, aosExtras);
            appConfig.sdkInfo = sdkInfo;
        }
        ScanConfig settingsConfig = strategy.scanConfig;
        ScanSettings scanSettings = new ScanSettings();
        AndroidEnv.warmUp();
        AndroidEnv.reset();
        // The level is read after warmUp and reset have run.
        scanSettings.sdkVersion = AndroidEnv.level;
        settingsConfig.scanSettings = scanSettings;
        ScanConfig locationScanConfig = strategy.scanConfig;
        LocationConfig locationConfig = new LocationConfig();
        locationConfig.cacheEnabled = true;
        locationConfig.wifiScanOnColdBoot = false;
        locationConfig.wifiScanEnabled = true;
        locationConfig.gpsEnabled = true;
        locationConfig.cellFresh = 10000;
        locationConfig.networkEnabled = false;
        locationConfig.reverseGeo = false;
        locationConfig.onNavi = 5000;
        locationConfig.noNavi = 20000;
        // For example, a forceOnline of {"onNavi":3000} gives onNavi 3000 and leaves noNavi at its
        // default of 20000. cellFresh is overridden the same way from the "sdkLocationStrategy"
        // object.
        JSONObject forceOnline = CloudConfig.instance.getJsonObject("forceOnline", new JSONObject());
        try {
            locationConfig.onNavi = forceOnline.optInt("onNavi", locationConfig.onNavi);
            locationConfig.noNavi = forceOnline.optInt("noNavi", locationConfig.noNavi);
        } catch (Exception ignored) {
        }
        locationConfig.cellFresh = CloudConfig.instance.getJsonObject("sdkLocationStrategy", new JSONObject()).optInt("cellFresh", locationConfig.cellFresh);
        locationScanConfig.config = locationConfig;
        ScanConfig quirkConfig = strategy.scanConfig;
        CameraQuirks quirks = quirkConfig.quirks;
        LocationConfig config = quirkConfig.config;
        try {
            if (JsonUtil.has("multi", callerJson)) {
                // Only the exact string "1" turns these quirks on; any other value turns them off,
                // and an absent key keeps the default.
                quirks.autoFlashQuirk = "1".equals(callerJson.getString("multi"));
            }
            if (JsonUtil.has("reversegeo", callerJson)) {
                quirks.snapshotQuirk = "1".equals(callerJson.getString("reversegeo"));
            }
            // The overseas flag is static and this code only ever sets it to true, never back to
            // false.
            if (JsonUtil.has("isoverseas", callerJson) && callerJson.optInt("isoverseas", 0) == 1) {
                RegionFlags.overseas = true;
            }
            // getBoolean throws for a value that is not a boolean. The catch below then skips any
            // later keys, so a bad cacheEnable leaves both wifi settings at their defaults.
            if (JsonUtil.has("cacheEnable", callerJson)) {
                config.cacheEnabled = callerJson.getBoolean("cacheEnable");
            }
            if (JsonUtil.has("wifiScanEnabledOnColdBootFirstRequest", callerJson)) {
                config.wifiScanOnColdBoot = callerJson.getBoolean("wifiScanEnabledOnColdBootFirstRequest");
            }
            if (JsonUtil.has("wifiScanEnable", callerJson)) {
                config.wifiScanEnabled = callerJson.getBoolean("wifiScanEnable");
            }
        } catch (Exception ignored) {
        }
        ScanConfig schedulerConfig = strategy.scanConfig;
        NetworkLocationClient networkLocationClient = new NetworkLocationClient();
        strategy.networkClient = networkLocationClient;
        // The new client is published statically before the scheduler exists. The scheduler is
        // created and started at most once per NetworkLocationClient, under its lock.
        AppContext.networkLocator = networkLocationClient;
        synchronized (networkLocationClient) {
            Logger.debug("nlclient", "nl init");
            if (networkLocationClient.client == null) {
                networkLocationClient.client = new LocationScheduler(schedulerConfig);
                ((LocationScheduler) networkLocationClient.client).start();
            }
        }
        // With offline location on, the scheduler asks the offline cache when the server gives no
        // fix; the mini cache's old rows are purged as it opens.
        if ("1".equals(callerJson.optString("enableofflineloc"))) {
            ((LocationScheduler) networkLocationClient.client).offline = new OfflineLocator();
            new MultiTypeDelegate(0, null).purgeOldRecords();
        }
        this.locationManager = strategy;
        this.locationManager.listener = new TimeoutCallback(100, this);
        // The hub is wired last, so fixes routed through it reach fence, GNSS and locator
        // components only once construction is complete.
        hub.fenceManager = this.specificFence;
        hub.gnssController = new GnssController(new GnssAlgoController());
        hub.networkLocator = this.locatorManager;
    }

    @Override
    public final void onLocation(AmapLocation aMapLocation) {
        // The request listener is optional. The dispatcher is called whether or not the listener
        // is set, with 1 here and 2 in onLocationError.
        if (this.mLocationListener != null) {
            this.mLocationListener.onLocation(aMapLocation);
        }
        this.dispatcher.R(1, aMapLocation);
    }

    @Override
    public final void onLocationError(AmapLocation aMapLocation) {
        if (this.mLocationListener != null) {
            this.mLocationListener.onLocationError(aMapLocation);
        }
        this.dispatcher.R(2, aMapLocation);
    }

    @Override
    public final void onTimeout() {
        Logger.debug("oriloc", "no loc timeout");
        // A timeout only restarts a strategy that is currently active; otherwise it is just
        // logged.
        if (this.locationManager.active) {
            this.locationManager.restart();
        }
    }

    /**
     * Synchronized so that a stop from one thread finishes its ordered shutdown before another
     * stop starts. The strategy stops first, then the locator manager, then the fence manager if
     * present; the session registry is cleared next, and stopped is set last.
     */
    public final synchronized void stopLocation() {
        Logger.info("oriloc", "stop");
        this.locationManager.stop();
        this.locatorManager.stop();
        if (this.specificFence != null) {
            this.specificFence.stop();
        }
        SessionRegistry.getInstance().clear();
        this.stopped = true;
    }
}
