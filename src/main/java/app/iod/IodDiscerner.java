/*
 * Classifies each delivered location into a scene code with a confidence, using an IodEngine
 * model, raw GNSS data and rule-based fallbacks. start copies the model assets, reads four
 * thresholds from cloud config and initializes the engine. Only when that succeeds does it create
 * the tasks and park recorder and set running; onRawLocation, onLocation and stop do nothing while
 * running is false. onRawLocation caches gps fixes in the tasks, onLocation picks the scene and
 * writes it onto the location and the request extras, and stop undoes the registrations.
 * currentScene and currentConfidence are shared state changed only through applyIodResult.
 */
package app.iod;

import dispatch.AppContext;
import dispatch.Logger;
import cloud.CloudConfig;

import app.util.EventReporter;

import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import java.io.File;
import java.util.List;

import app.cloudconfig.TaskRunnable;

import app.iod2.DeviceUtil;
import app.iod2.IodModelStore;

import env.AndroidEnv;

import assets.AssetUtil;

import cn.jpush.android.ab.e_2;

import iodcore.IodEngine;

import app.gnss.EphemerisManager;

import app.request.LocationRequest;
import request.RequestExtras;

import state.LocationState;

import connectivity.ConnectivityMonitor;

import app.location.LocationFix;

import measurement.MeasurementCache;


import app.device.state.DeviceState;
import app.device.state.PermissionState;


import threading.LoopHandler;

public final class IodDiscerner implements FixListener {
    public String sceneKey;
    public EphemerisListener listener;
    public boolean running;
    public LoopHandler context;
    public boolean gateOpen;
    /**
     * Read only in start, so it must be set before start for secondaryTask to exist. Otherwise
     * secondaryTask stays null and onLocation goes straight to the rule-based fallback when no
     * satellite snapshot exists.
     */
    public boolean dualModel;
    /**
     * Throttle for both tasks: a task classifies again only after more than fixIntervalMs - 200
     * ms, e.g. 1000 needs a gap over 800 ms. A cached raw fix also counts as fresh only within
     * fixIntervalMs.
     */
    public int fixIntervalMs;
    public boolean stationary;
    /**
     * Last result passed to applyIodResult; onLocation reuses it when a task is throttled and
     * publishes it to reportIod, the "iod" request extra and the location fields.
     */
    public int currentScene;
    public int currentConfidence;
    public IodTask primaryTask;
    public IodTask secondaryTask;
    /**
     * Holds the on-demand network request; its active flag tracks whether the request is currently
     * added to networkLocator, so every removal checks and clears it.
     */
    public ParkRecorder parkRecorder;

    @Override
    public final void start(LoopHandler context) {
        this.context = context;
        AppContext.clientFactory.create(context.getLooper(), null);
        if (AndroidEnv.logLevel == 8) {
            File modelFile = new File(System.getProperty("user.dir") + File.separator + IodModelStore.getModelName());
            DeviceUtil.extract(modelFile.getAbsolutePath(), ".");
        }
        String modelDir = e_2.l(new StringBuilder(), DeviceUtil.dataDir, "/gnss/model/RF");
        AppContext.clock.getClass();
        // The copy result gates everything below: when it is false the engine is not initialized
        // and running stays false.
        boolean extracted = AssetUtil.copyAssets("model/RF", modelDir);
        if (AndroidEnv.logLevel == 8) {
            Logger.debug("IodDiscern2", "init release model success: " + extracted);
        }
        ModelHolder loader = new ModelHolder(context);
        // The loading flag keeps the loader task from being posted twice for one loader.
        if (!loader.loading) {
            loader.loading = true;
            loader.handler.I(new TaskRunnable(8, loader));
        }
        if (extracted) {
            IodEngine env = AppContext.iodEngine;
            // Fallback thresholds for env.init. The cloud value must hold at least four
            // comma-separated numbers, and parts beyond four are ignored. Parsing stops at the
            // first bad number and the exception is swallowed, so earlier parts stay applied:
            // "1,2,x,4" leaves 1, 2, 28.41, 7.75.
            double[] defaults = {26.87, 8.56, 28.41, 7.75};
            try {
                String val = CloudConfig.store.getString("iod_model_settings", "");
                if (!DeviceUtil.isEmpty(val)) {
                    String[] parts = val.split(",");
                    if (parts.length >= 4) {
                        defaults[0] = Double.parseDouble(parts[0]);
                        defaults[1] = Double.parseDouble(parts[1]);
                        defaults[2] = Double.parseDouble(parts[2]);
                        defaults[3] = Double.parseDouble(parts[3]);
                    }
                }
            } catch (Exception ignored) {
            }
            // Only a return of 1 counts as success; any other value is logged and leaves
            // primaryTask null and running false.
            int ret = env.init(modelDir, defaults);
            if (ret == 1) {
                // The primary task is kind 1 (satellite callbacks) and the optional secondary is
                // kind 0 (measurement callbacks); neither registers with the driver until
                // onLocation starts it.
                this.primaryTask = new IodTask(this, 1);
                ParkRecorder recorder = new ParkRecorder();
                recorder.owner = this;
                // A repeating 3000 ms network request. It is only added and removed on demand in
                // onLocation.
                LocationRequest rec = new PassThroughTask(32, 0);
                recorder.request = rec;
                rec.interval = 3000;
                rec.oneShot = false;
                this.parkRecorder = recorder;
                if (this.dualModel) this.secondaryTask = new IodTask(this, 0);
                EphemerisManager.getInstance().addListener(this.listener, context);
                this.running = true;
            } else {
                Logger.info("IodDiscern2", "init : " + ret);
            }
            if (AndroidEnv.logLevel == 8) {
                Logger.debug("IodDiscern2", "init iod success: " + ret);
            }
        } else {
            Logger.info("IodDiscern2", "assets is: " + extracted);
        }
    }

    @Override
    public final void stop() {
        // The ephemeris listener, the park request and the started tasks are removed here; clearing
        // running makes the fix and scene callbacks return early.
        if (this.running) {
            EphemerisManager.getInstance().removeListener(this.listener);
            ParkRecorder recorder = this.parkRecorder;
            if (recorder.active) {
                AppContext.networkLocator.removeRequest((PassThroughTask) recorder.request);
                recorder.active = false;
            }
            // primaryTask is non-null here because running is set only after it is created;
            // secondaryTask is null unless dualModel was set before start.
            if (this.primaryTask.started) {
                this.primaryTask.started = false;
                this.primaryTask.stop();
            }
            IodTask secondary = this.secondaryTask;
            if (secondary != null && secondary.started) {
                secondary.started = false;
                secondary.stop();
            }
            this.running = false;
        }
    }

    @Override
    public final void onRawLocation(AmapLocation amapLocation) {
        // Accepts only gps-provider fixes that pass AmapLocation.h, while running. Both tasks get
        // the same fix and receipt time, which onLocation later compares with fixIntervalMs.
        if (this.running && AmapLocation.h(amapLocation) && "gps".equals(amapLocation.a)) {
            IodTask iodTask = this.primaryTask;
            iodTask.location = amapLocation;
            AppContext.clock.getClass();
            iodTask.lastLocationTime = SystemClock.elapsedRealtime();
            IodTask secondary = this.secondaryTask;
            if (secondary != null) {
                AppContext.clock.getClass();
                secondary.lastLocationTime = SystemClock.elapsedRealtime();
                secondary.location = amapLocation;
            }
            IodEngine env = AppContext.iodEngine;
            long fixTime = amapLocation.d;
            AppContext.clock.getClass();
            env.addGpsFix(fixTime, SystemClock.elapsedRealtime(), amapLocation.f, amapLocation.g, amapLocation.h, amapLocation.i, amapLocation.j, amapLocation.k);
        }
    }

    @Override
    public final void onNetLocation(AmapLocation location, boolean fromNetwork) {
    }

    /**
     * Stores the result as the shared current state and, when writeToNative is true, also pushes
     * it to the native HMM under IodEngine.LOCK; any Throwable from the native call is logged, not
     * rethrown. In onLocation the engine's own classifications pass false, while the fixed rule
     * results pass true.
     */
    public final void applyIodResult(int scene, long timestamp, int confidence, boolean writeToNative) {
        this.currentScene = scene;
        this.currentConfidence = confidence;
        if (writeToNative) {
            AppContext.iodEngine.getClass();
            synchronized (IodEngine.LOCK) {
                try {
                    NativeCore.inset_iod_2_hmm(timestamp, scene, confidence);
                } catch (Throwable error) {
                    Logger.error("a", error);
                }
            }
        }
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onModeChanged(boolean stationary) {
        // Read by the stationary downgrade in onLocation.
        this.stationary = stationary;
    }

    @Override
    public final void onLocation(AmapLocation location) {
        // Requiring running guarantees primaryTask exists below; fixes failing AmapLocation.h
        // leave all state untouched.
        if (!this.running || !AmapLocation.h(location)) {
            return;
        }
        AppContext.clock.getClass();
        long nowTime = SystemClock.elapsedRealtime();
        String provider = location.a;
        int scene;
        int confidence;
        // The block exits with scene and confidence set by one of three routes: a good gps fix,
        // the primary-task route (including a throttled reuse), or the no-snapshot route, which
        // jumps past the primary post-processing.
        evaluation:
        {
            // A good fix settles the result as 2/100 and stops the park request and both tasks, so
            // no GNSS callbacks run while fixes stay good.
            if (isGoodGpsFix(location)) {
                scene = 2;
                confidence = 100;
                applyIodResult(2, nowTime, 100, true);
                ParkRecorder recorder = this.parkRecorder;
                if (recorder.active) {
                    AppContext.networkLocator.removeRequest((PassThroughTask) recorder.request);
                    recorder.active = false;
                }
                IodTask primary = this.primaryTask;
                if (primary.started) {
                    primary.started = false;
                    primary.stop();
                }
                IodTask secondary = this.secondaryTask;
                if (secondary != null && secondary.started) {
                    secondary.started = false;
                    secondary.stop();
                }
            } else {
                IodTask primary = this.primaryTask;
                // Registers the primary task's satellite callback on first need; the started flag
                // prevents a second registration.
                if (!primary.started) {
                    primary.started = true;
                    primary.start();
                }
                // When the last run was within fixIntervalMs - 200 ms this block is skipped and
                // the current result is reused below.
                if (nowTime - primary.lastRunTime > primary.owner.fixIntervalMs - 200) {
                    AmapLocation amapLocation = primary.location;
                    // A raw gps fix received within fixIntervalMs that is still good is trusted
                    // over the engine, giving 2/100.
                    if (amapLocation != null && nowTime - primary.lastLocationTime <= primary.owner.fixIntervalMs && primary.owner.isGoodGpsFix(amapLocation)) {
                        primary.owner.applyIodResult(2, nowTime, 100, true);
                        primary.lastRunTime = nowTime;
                    } else if (AppContext.services.gnssDriver().getSnapshot() != null) {
                        // The engine fills output with scene then confidence; if it writes
                        // nothing, -1/-1 is stored as the current result.
                        int[] output = new int[]{-1, -1};
                        AppContext.iodEngine.classifySatellites(AppContext.services.gnssDriver().getSnapshot(), nowTime, output);
                        primary.owner.applyIodResult(output[0], nowTime, output[1], false);
                        primary.lastRunTime = nowTime;
                    } else {
                        // Without a satellite snapshot a "gps" location gets -1/-1, which keeps
                        // the current result and skips the "iod" extra; other providers try the
                        // secondary task and then the rules.
                        if (!"gps".equals(provider)) {
                            IodTask secondary = this.secondaryTask;
                            classified:
                            {
                                // Falls through to the rule-based classification when no recent measurements are cached.
                                secondaryFailed:
                                {
                                    if (secondary != null) {
                                        if (!secondary.started) {
                                            secondary.started = true;
                                            secondary.start();
                                        }
                                        if (nowTime - secondary.lastRunTime > secondary.owner.fixIntervalMs - 200) {
                                            MeasurementCache cache = AppContext.services.gnssDriver().measurementCache;
                                            cache.getClass();
                                            AppContext.clock.getClass();
                                            // Measurements count only if the cache was updated
                                            // within 5000 ms, must hold the measurement list and
                                            // the clock, and the secondary task needs a cached raw
                                            // fix.
                                            Object[] cached = SystemClock.elapsedRealtime() - cache.updateTime <= 5000 ? cache.latest : null;
                                            if (cached == null || cached.length < 2 || secondary.location == null) {
                                                break secondaryFailed;
                                            }
                                            int[] measurementOutput = new int[]{-1, -1};
                                            AppContext.iodEngine.classifyMeasurements((List) cached[0], (AmapGnssClock) cached[1],
                                                    nowTime, secondary.location.f, secondary.location.g,
                                                    secondary.location.h, measurementOutput);
                                            secondary.owner.applyIodResult(measurementOutput[0], nowTime, measurementOutput[1], false);
                                            secondary.lastRunTime = nowTime;
                                        }
                                        // When the secondary task is throttled, this reuses the
                                        // current result with no new classification.
                                        scene = this.currentScene;
                                        confidence = this.currentConfidence;
                                        break classified;
                                    }
                                }
                                // Rule fallback: with clients, mode not 7 and wifi connected the
                                // result is 2/103, otherwise 1/50.
                                if (LocationState.hasClients && LocationState.mode != 7
                                        && ConnectivityMonitor.getInstance().wifi.isConnected()) {
                                    scene = 2;
                                    confidence = 103;
                                    applyIodResult(2, nowTime, 103, true);
                                } else {
                                    scene = 1;
                                    confidence = 50;
                                    applyIodResult(1, nowTime, 50, true);
                                }
                            }
                            // Park-area overrides change only the local scene and confidence, so
                            // they reach the scence and confidence extras but not currentScene.
                            // parkInfo wins over the area type; type "3" with subtype "2" or "4"
                            // gives 3/90 or 4/90, and any other subtype keeps the scene.
                            LocationFix parkLocation = AppContext.networkLocator.getLastLocation();
                            if (scene != 2 && parkLocation != null) {
                                String fixType = parkLocation.areaType;
                                String subType = parkLocation.areaSubtype;
                                if (parkLocation.g("parkInfo")) {
                                    scene = 5;
                                    confidence = 70;
                                } else if ("3".equals(fixType)) {
                                    if ("2".equals(subType)) {
                                        scene = 3;
                                        confidence = 90;
                                    } else if ("4".equals(subType)) {
                                        scene = 4;
                                        confidence = 90;
                                    }
                                }
                            }
                            break evaluation;
                        }
                        // Reached only for a "gps" location with no satellite snapshot.
                        scene = -1;
                        confidence = -1;
                        break evaluation;
                    }
                }
                // Reached after the primary task ran or was throttled; the secondary task is not
                // needed then, so it is stopped.
                scene = this.currentScene;
                confidence = this.currentConfidence;
                IodTask secondary = this.secondaryTask;
                if (secondary != null && secondary.started) {
                    secondary.started = false;
                    secondary.stop();
                }
                // While stationary in mode 7 or 4, a weak 2 (confidence below 80) on a fix whose i
                // is under 1.4 is downgraded to 1/104 and written.
                if (this.stationary && ((LocationState.mode == 7 || LocationState.mode == 4) && scene == 2 && confidence < 80 && location.i < 1.4)) {
                    scene = 1;
                    confidence = 104;
                    applyIodResult(1, nowTime, 104, true);
                }
                LocationFix parkLocation = AppContext.networkLocator.getLastLocation();
                // Same park-area overrides as on the secondary route, here applied to scenes 1 and
                // 0.
                if ((scene == 1 || scene == 0) && parkLocation != null) {
                    String fixType = parkLocation.areaType;
                    String subType = parkLocation.areaSubtype;
                    if (parkLocation.g("parkInfo")) {
                        scene = 5;
                        confidence = 70;
                    } else if ("3".equals(fixType)) {
                        if ("2".equals(subType)) {
                            scene = 3;
                            confidence = 90;
                        } else if ("4".equals(subType)) {
                            scene = 4;
                            confidence = 90;
                        }
                    }
                }
            }
        }
        // A scene of 1 becomes 0/105 when sceneKey is enabled and wifi is connected.
        if (scene == 1) {
            String bigScene = this.sceneKey;
            if (LocationState.isSceneEnabled(bigScene) && ConnectivityMonitor.getInstance().wifi.isConnected()) {
                if (LocationState.hasClients) {
                    int sceneMode = LocationState.mode;
                }
                if (LocationState.hasClients) {
                    int sceneMode = LocationState.mode;
                }
                scene = 0;
                confidence = 105;
                applyIodResult(0, nowTime, 105, true);
            }
        }
        // Scene 0 is published in these extras as -1 for both values, e.g. after the 105 override;
        // the key is spelled "scence" and readers must use that spelling.
        location.i("scence", scene == 0 ? -1 : scene);
        location.i("confidence", scene == 0 ? -1 : confidence);
        // A -1 scene publishes -1 here; otherwise the stored current result, not the local park
        // overrides.
        location.t = scene == -1 ? -1 : this.currentScene;
        location.u = scene == -1 ? -1 : this.currentConfidence;
        LocationState.reportIod(this.currentScene, this.currentConfidence, "cmdappiod");
        ParkRecorder recorder = this.parkRecorder;
        // A LocationFix drops the extra network request. Any other location copies v and parkInfo
        // from the last network location. If there is none and the current scene is 1 or 0, the
        // 3000 ms request is added when permission, location and network are all on; otherwise
        // 100832 or 100830 is counted.
        boolean isFix = location instanceof LocationFix;
        if (isFix) {
            if (recorder.active) {
                AppContext.networkLocator.removeRequest((PassThroughTask) recorder.request);
                recorder.active = false;
            }
        } else {
            recorder.getClass();
            AmapLocation best = AppContext.networkLocator.getLastLocation();
            if (best != null) {
                location.v = best.v;
                byte[] parkData = (byte[]) best.b("parkInfo");
                if (parkData != null) location.i("parkInfo", parkData);
            } else {
                int ownerScene = ((IodDiscerner) recorder.owner).currentScene;
                if ((ownerScene == 1 || ownerScene == 0) && !recorder.active) {
                    AppContext.services.gnssDriver().getClass();
                    if (!PermissionState.instance.isGranted()) {
                        EventReporter.count(100832);
                    } else {
                        AppContext.services.configService().getClass();
                        if (!DeviceState.instance.isLocationEnabled()) {
                            EventReporter.count(100830);
                        } else if (!LocationState.networkEnabled) {
                            EventReporter.count(100830);
                        } else {
                            AppContext.networkLocator.addRequest((PassThroughTask) recorder.request, false,
                                    ((IodDiscerner) recorder.owner).context);
                            recorder.active = true;
                        }
                    }
                }
            }
            // A current scene of 2 never keeps the request.
            if (((IodDiscerner) recorder.owner).currentScene == 2 && recorder.active) {
                AppContext.networkLocator.removeRequest((PassThroughTask) recorder.request);
                recorder.active = false;
            }
        }
        // The "iod" extra holds "scene,confidence" of the current result, e.g. "1,50", and is left
        // unchanged when this pass gave -1.
        if (scene != -1) {
            String value = this.currentScene + "," + this.currentConfidence;
            RequestExtras.values.put("iod", value);
        }
    }

    /**
     * A good fix is a gps fix with k at most 10 and i at least 2.8; the negated comparisons make a
     * NaN in either value fail. On a vehicle device, c_2 equal to 770 rejects the fix only while
     * gateOpen is set.
     */
    public final boolean isGoodGpsFix(AmapLocation location) {
        if (location == null || !"gps".equals(location.a)) return false;
        if (!(location.k <= 10.0f)) return false;
        if (!(location.i >= 2.8)) return false;
        return !DeviceUtil.isVehicle() || location.c_2 != 770 || !this.gateOpen;
    }
}
