/*
 * Chooses a scene code and a confidence for each location fix, then writes them onto the fix, into
 * the request extras and into the state report. start copies the model assets and initialises the
 * shared IOD engine, and until that succeeds modelReady stays false, so onLocation and
 * onNetLocation ignore their input. onLocation drives the rest: a strong GPS fix sets scene 2 and
 * unregisters everything, while other fixes register the satellite callback, plus the measurement
 * callback when useTimeout is set on a stale scene. Those listeners refresh iodState and
 * lastFixTime, and the network request supplies area hints through onNetLocation. stop unregisters
 * everything and resets the state.
 */
package app.iod;

import app.cloudconfig.TaskRunnable;
import app.iod2.DeviceUtil;
import app.iod2.IodModelStore;
import app.util.EventReporter;
import assets.AssetUtil;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;
import app.device.state.DeviceState;
import app.device.state.PermissionState;
import dispatch.AppContext;
import dispatch.Logger;
import cloud.CloudConfig;
import env.AndroidEnv;
import iodcore.IodEngine;
import app.location.LocationFix;
import threading.LoopHandler;
import request.RequestExtras;
import connectivity.ConnectivityMonitor;
import driver.GnssDriverImpl;
import state.LocationState;

import android.os.SystemClock;

import java.io.File;

public final class IodLocator implements FixListener {
    public LocationFilterTask filterTask;
    public GnssListener gnssCallback;
    public boolean gnssRegistered;
    public boolean modelReady;
    public SatelliteListener satelliteCallback;
    public boolean satelliteRegistered;
    /**
     * Elapsed-realtime stamp of the last satellite classification; stop zeroes it.
     */
    public long lastFixTime;
    /**
     * Stored scene: -1 after stop or when stale, otherwise the last value given to setIodState.
     * The refined scenes 3 to 5 are never stored here.
     */
    public int iodState;
    public int iodConfidence;
    /**
     * True while filterTask is registered with the network locator; isIodUsable sets it and
     * releaseListeners clears it.
     */
    public boolean listening;
    /**
     * Arrival stamp of lastLocation; that fix counts as fresh for 3000 ms.
     */
    public long lastLocTime;
    public LocationFix lastLocation;
    /**
     * Last fix accepted by onLocation; GnssListener waits until it is set and reads its position
     * from it.
     */
    public AmapLocation latestLocation;
    public String sceneKey;
    /**
     * Stamp of the last measurement classification, used only to throttle GnssListener.
     */
    public long lastGnssTime;
    /**
     * Throttle period in ms for both GNSS listeners; onLocation treats the stored scene as stale
     * after fixInterval plus 3000 ms.
     */
    public int fixInterval;
    /**
     * When true, a stale scene on a non-GPS fix also registers the measurement callback.
     */
    public boolean useTimeout;
    public boolean carModeFlag;
    /**
     * Looper for every callback and request; while it is null, none are registered.
     */
    public LoopHandler locationListener;

    @Override // app.iod.FixListener
    public final void start(LoopHandler looper) {
        this.locationListener = looper;
        // Log level 8 (debug) also unpacks the model named by IodModelStore from the working directory.
        if (AndroidEnv.logLevel == 8) {
            DeviceUtil.extract(new File(System.getProperty("user.dir") + File.separator + IodModelStore.getModelName()).getAbsolutePath(), ".");
        }
        // The model assets are copied here, and the engine is initialised only if the copy reports
        // success.
        String modelPath = DeviceUtil.dataDir + "/gnss/model/RF";
        boolean released = AssetUtil.copyAssets("model/RF", modelPath);
        if (AndroidEnv.logLevel == 8) {
            Logger.debug("IodDiscern", "init release model success: " + released);
        }
        ModelHolder updater = new ModelHolder(looper);
        if (!updater.loading) {
            updater.loading = true;
            updater.handler.I(new TaskRunnable(8, updater));
        }
        if (released) {
            IodEngine engine = AppContext.iodEngine;
            // Default engine parameters. A cloud setting with at least four comma-separated
            // numbers replaces them in order, and extra entries are ignored. A number that fails
            // to parse stops the loop, leaving the entries before it replaced.
            double[] modelParams = {27.69d, 7.93d, 27.48d, 7.97d};
            try {
                String settings = CloudConfig.store.getString("iod_model_settings", "");
                if (!DeviceUtil.isEmpty(settings)) {
                    String[] split = settings.split(",");
                    if (split.length >= 4) {
                        modelParams[0] = Double.parseDouble(split[0]);
                        modelParams[1] = Double.parseDouble(split[1]);
                        modelParams[2] = Double.parseDouble(split[2]);
                        modelParams[3] = Double.parseDouble(split[3]);
                    }
                }
            } catch (Exception unused) {
            }
            // Only 1 counts as success; any other code is logged and leaves modelReady false, so
            // later fixes are ignored.
            int initResult = engine.init(modelPath, modelParams);
            if (initResult == 1) {
                this.modelReady = true;
            } else {
                Logger.warn("IodDiscern", "init : " + initResult);
            }
            if (AndroidEnv.logLevel == 8) {
                Logger.debug("IodDiscern", "init iod success: " + initResult);
                return;
            }
            return;
        }
        Logger.warn("IodDiscern", "assets is: " + released);
    }

    @Override // app.iod.FixListener
    public final void release() {
        stop();
    }

    @Override // app.iod.FixListener
    public final void stop() {
        // Drops the network request and unregisters both GNSS callbacks. Then it clears the scene
        // and confidence to -1 and zeroes lastFixTime.
        releaseListeners();
        if (this.satelliteRegistered) {
            GnssDriverImpl driver = AppContext.services.gnssDriver();
            driver.removeSatelliteCallback(this.satelliteCallback);
            this.satelliteRegistered = false;
        }
        if (this.gnssRegistered) {
            GnssDriverImpl driver = AppContext.services.gnssDriver();
            driver.removeMeasurementCallback(this.gnssCallback);
            this.gnssRegistered = false;
        }
        this.iodState = -1;
        this.iodConfidence = -1;
        this.lastFixTime = 0;
    }

    /**
     * The fields are always updated. The native side is fed only when feedEngine is true, under
     * the engine lock, and a native failure is logged with the fields still set.
     */
    public final void setIodState(int scene, long time, int confidence, boolean feedEngine) {
        this.iodState = scene;
        this.iodConfidence = confidence;
        if (feedEngine) {
            synchronized (IodEngine.LOCK) {
                try {
                    NativeCore.inset_iod_2_hmm(time, scene, confidence);
                } catch (Throwable error) {
                    Logger.error("a", error);
                }
            }
        }
    }

    /**
     * Returns true only when a network fix arrived within the last 3000 ms. Otherwise it counts
     * the first unmet precondition (permission, location setting, network provider) and returns
     * false. When all of them are met, it registers filterTask if not already listening and still
     * returns false; later calls turn true once onNetLocation has stored the result.
     */
    public final boolean isIodUsable(long now) {
        if (now - this.lastLocTime <= 3000 && this.lastLocation != null) {
            return true;
        }
        if (!PermissionState.instance.isGranted()) {
            EventReporter.count(100832);
            return false;
        }
        if (!DeviceState.instance.isLocationEnabled()) {
            EventReporter.count(100830);
            return false;
        }
        if (!LocationState.networkEnabled) {
            EventReporter.count(100830);
            return false;
        }
        if (!this.listening && this.locationListener != null) {
            LocationFilterTask filterTask = this.filterTask;
            // The request repeats every 3000 ms rather than once, matching the freshness window
            // checked above.
            filterTask.interval = 3000;
            filterTask.oneShot = false;
            AppContext.networkLocator.addRequest(this.filterTask, false, this.locationListener);
            this.listening = true;
        }
        return false;
    }

    /**
     * Removes only the network request; the GNSS callbacks are unregistered by stop, onLocation
     * and SatelliteListener.
     */
    public final void releaseListeners() {
        if (this.listening) {
            AppContext.networkLocator.removeRequest(this.filterTask);
            this.listening = false;
        }
    }

    @Override // app.iod.FixListener
    public final void onModeChanged(boolean stationary) {
    }

    @Override // app.iod.FixListener
    public final void onRawLocation(AmapLocation amapLocation) {
    }

    @Override // app.iod.FixListener
    public final void onNetLocation(AmapLocation amapLocation, boolean hasFix) {
        // Only LocationFix instances are stored, because onLocation reads the area type and
        // subtype from that type. hasFix true also ends the network request.
        if (this.modelReady && amapLocation != null && (amapLocation instanceof LocationFix)) {
            this.lastLocation = (LocationFix) amapLocation;
            this.lastLocTime = SystemClock.elapsedRealtime();
            if (hasFix) {
                releaseListeners();
            }
        }
    }

    @Override // app.iod.FixListener
    public final void onLocation(AmapLocation amapLocation) {
        // Before the model is ready, or when the static h check rejects the fix, nothing changes.
        if (this.modelReady && AmapLocation.h(amapLocation)) {
            this.latestLocation = amapLocation;
            // Passing the fix through onNetLocation with hasFix true stores it as lastLocation
            // when it is a LocationFix, and drops the network request.
            onNetLocation(amapLocation, true);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            String provider = amapLocation.a;
            if ("gps".equals(provider)) {
                IodEngine engine = AppContext.iodEngine;
                long time = amapLocation.d;
                engine.addGpsFix(time, SystemClock.elapsedRealtime(), amapLocation.f, amapLocation.g, amapLocation.h, amapLocation.i, amapLocation.j, amapLocation.k);
            }
            int scene;
            int confidence;
            // A GPS fix with k at most 10 and i at least 2.8 becomes scene 2 at 100, unless the
            // device is a vehicle with c_2 equal to 770 and carModeFlag set. This result is fed
            // natively and every request and callback is removed, so detection stays off while
            // such fixes keep arriving.
            if ("gps".equals(provider) && amapLocation.k <= 10.0f && amapLocation.i >= 2.8d && (!DeviceUtil.isVehicle() || amapLocation.c_2 != 770 || !this.carModeFlag)) {
                scene = 2;
                confidence = 100;
                setIodState(2, elapsedRealtime, 100, true);
                releaseListeners();
                if (this.satelliteRegistered) {
                    GnssDriverImpl driver = AppContext.services.gnssDriver();
                    driver.removeSatelliteCallback(this.satelliteCallback);
                    this.satelliteRegistered = false;
                }
                if (this.gnssRegistered) {
                    GnssDriverImpl driver = AppContext.services.gnssDriver();
                    driver.removeMeasurementCallback(this.gnssCallback);
                    this.gnssRegistered = false;
                }
            } else {
                // Any other fix registers the satellite callback if needed, so SatelliteListener
                // keeps refreshing iodState and lastFixTime.
                if (!this.satelliteRegistered && this.locationListener != null) {
                    GnssDriverImpl driver = AppContext.services.gnssDriver();
                    SatelliteListener satelliteListener = this.satelliteCallback;
                    LoopHandler looper = this.locationListener;
                    driver.addSatelliteCallback(satelliteListener, looper);
                    this.satelliteRegistered = true;
                }
                // The stored scene is fresh for fixInterval plus 3000 ms after the last satellite
                // run; with fixInterval 1000, a run 3500 ms ago is used and one 4500 ms ago is
                // not.
                if (elapsedRealtime - this.lastFixTime <= this.fixInterval + 3000) {
                    scene = this.iodState;
                    confidence = this.iodConfidence;
                    // Area hints refine only scenes 0 and 1, and only with a network fix from the
                    // last 3000 ms. If that fix is missing, isIodUsable may start the network
                    // request and the refinement is skipped this time. Refined values reach the
                    // fix but are not stored through setIodState.
                    if ((scene == 1 || scene == 0) && isIodUsable(elapsedRealtime)) {
                        // Refine the scene from the latest network fix
                        LocationFix netFix = this.lastLocation;
                        String locType = netFix.areaType;
                        String subType = netFix.areaSubtype;
                        // parkInfo gives state 5 at 70. Otherwise areaType "3" with areaSubtype "2"
                        // gives 3, and with areaSubtype "4" gives 4, both at 90. Other values keep the satellite result.
                        if (!amapLocation.g("parkInfo")) {
                            if ("3".equals(locType) && "2".equals(subType)) {
                                scene = 3;
                                confidence = 90;
                            } else if ("3".equals(locType) && "4".equals(subType)) {
                                scene = 4;
                                confidence = 90;
                            }
                        } else {
                            scene = 5;
                            confidence = 70;
                        }
                    }
                } else {
                    // Stale: the stored pair is cleared, and a GPS fix that failed the strong-fix
                    // test reports -1.
                    this.iodState = -1;
                    this.iodConfidence = -1;
                    if ("gps".equals(provider)) {
                        scene = -1;
                        confidence = -1;
                    } else {
                        detect: {
                            // With useTimeout, the measurement callback is registered so that
                            // GnssListener can classify later batches.
                            if (this.useTimeout) {
                                if (!this.gnssRegistered && this.locationListener != null) {
                                    GnssDriverImpl driver = AppContext.services.gnssDriver();
                                    GnssListener gnssListener = this.gnssCallback;
                                    LoopHandler looper = this.locationListener;
                                    driver.addMeasurementCallback(gnssListener, looper);
                                    this.gnssRegistered = true;
                                }
                                if (elapsedRealtime - this.lastFixTime <= this.fixInterval + 3000) {
                                    scene = this.iodState;
                                    confidence = this.iodConfidence;
                                    break detect;
                                }
                                this.iodState = -1;
                                this.iodConfidence = -1;
                            }
                            // Without a fresh scene, a fallback is fed natively: scene 2 at 103
                            // when there are location clients, mode is not 7 and Wi-Fi is
                            // connected, otherwise scene 1 at 50.
                            if (LocationState.hasClients && LocationState.mode != 7 && ConnectivityMonitor.getInstance().wifi.isConnected()) {
                                scene = 2;
                                confidence = 103;
                                setIodState(2, elapsedRealtime, 103, true);
                            } else {
                                scene = 1;
                                confidence = 50;
                                setIodState(1, elapsedRealtime, 50, true);
                            }
                        }
                        // A result other than 2 can still be refined by area hints, using the same
                        // rules as the fresh branch.
                        if (scene != 2 && isIodUsable(elapsedRealtime)) {
                            LocationFix netFix = this.lastLocation;
                            String locType = netFix.areaType;
                            String subType = netFix.areaSubtype;
                            if (!amapLocation.g("parkInfo")) {
                                if ("3".equals(locType) && "2".equals(subType)) {
                                    scene = 3;
                                    confidence = 90;
                                } else if ("3".equals(locType) && "4".equals(subType)) {
                                    scene = 4;
                                    confidence = 90;
                                }
                            } else {
                                scene = 5;
                                confidence = 70;
                            }
                        }
                    }
                }
            }
            // Runs after refinement, so only a scene still at 1 can become 0 at 105; this needs
            // the scene key enabled and Wi-Fi connected.
            if (scene == 1 && LocationState.isSceneEnabled(this.sceneKey) && ConnectivityMonitor.getInstance().wifi.isConnected()) {
                confidence = 105;
                scene = 0;
                setIodState(0, elapsedRealtime, 105, true);
            }
            // Scene 0 is written to the extras as -1 for both values. Fields t and u carry the
            // stored pair, or -1 when the local scene is -1, so the extras show refined scenes 3
            // to 5 while t and u do not.
            amapLocation.i("scence", scene == 0 ? -1 : scene);
            amapLocation.i("confidence", scene == 0 ? -1 : confidence);
            amapLocation.t = scene == -1 ? -1 : this.iodState;
            amapLocation.u = scene == -1 ? -1 : this.iodConfidence;
            // The report uses the stored pair, not the refined one.
            LocationState.reportIod(this.iodState, this.iodConfidence, "cmdappiod");
            if (!(amapLocation instanceof LocationFix)) {
                // Copy recent network fix details onto other fixes
                AmapLocation netLocation = this.lastLocation;
                // Copies the field and the parkInfo bytes only from a network fix that arrived
                // within the last 3000 ms.
                if (netLocation != null && elapsedRealtime - this.lastLocTime <= 3000) {
                    amapLocation.v = netLocation.v;
                    byte[] parkInfo = (byte[]) netLocation.b("parkInfo");
                    if (parkInfo != null) {
                        amapLocation.i("parkInfo", parkInfo);
                    }
                }
            }
            // Request extras keep the last stored pair as "scene,confidence", for example "1,50";
            // a local scene of -1 leaves the previous value in place.
            if (scene != -1) {
                String iodValue = this.iodState + "," + this.iodConfidence;
                RequestExtras.values.put("iod", iodValue);
            }
        }
    }
}
