/*
 * Runs one of many unrelated jobs, chosen by taskId, against a target object whose type depends on
 * that id. A single Runnable class can therefore be posted to handlers, executors and views for
 * session notifications, a GNSS guard check, track persistence, LiveData delivery, a model
 * download request, fling scrolling, trace upload flags and fix-listener setup. Some jobs keep
 * themselves going: the guard posts its timeout task after 5000 ms, the track history posts its
 * retry task after 60000 ms, and the fling case reposts itself on each animation frame. A target
 * of the wrong type makes the cast in its branch throw ClassCastException.
 */
package app.cloudconfig;

import app.fragment.FragmentStack;

import app.report.GuardResult;

import app.remote.RemoteConfig;

import app.callback.Callback;

import app.history.TrackHistory;

import app.guard.GuardState;

import app.schedule.Scheduler;

import app.counter.Counter;

import trace.Tracer;

import dispatch.AppContext;

import dispatch.AppPrefs;

import dispatch.BuildFlags;

import dispatch.ClientEntry;

import dispatch.Metrics;

import dispatch.Logger;

import app.adapter.TaskHandler;

import app.iod.EphemerisListener;

import app.iod.FixListener;

import app.iod.FixRegistry;

import app.iod.GnssListener;

import app.iod.IodDiscerner;

import app.iod.IodLocator;

import app.iod.LocationFilterTask;

import app.iod.ModelHolder;

import app.iod.SatelliteListener;

import app.iod2.DeviceUtil;

import app.iod2.LogFormatter;

import app.model.TileKey;

import app.session.EventDispatcher;

import app.util.EventReporter;

import app.netstatus.NetStatus;

import app.satellite.SatelliteInfo;

import app.device.state.DeviceState;

import app.device.state.MotionState;

import app.device.state.NetworkState;

import app.device.state.SensorState;






import env.AndroidEnv;

import app.http.HttpRequest;

import app.park.ParkDetector;

import app.watchdog.Watchdog;

import app.manager.ManagerHolder;

import app.snapshot.NetSnapshot;

import app.refresh.Refresher;

import app.refresh.Stamper;

import app.scroll.FlingTask;

import app.scroll.FlingScroller;

import app.upload.Sender;

import app.upload.UploadManager;

import threading.LoopHandler;

import app.publish.Publisher;

import app.publish.PublishTask;

import app.queue.Queue;

import app.dispatcher.Dispatcher;

import app.widget.HoverListView;

import app.widget.OverflowPresenter;

import app.viewreflect.ViewReflection;

import com.amap.api.col._3sl.Q0_2;

import com.amap.location.support.bean.location.AmapLocation;

import android.os.SystemClock;

import android.view.MotionEvent;

import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

import java.lang.reflect.Field;

import java.util.Iterator;


import java.util.List;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

import org.json.JSONException;

import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    /**
     * Fixed at construction; the same instance always runs the same branch each time it is posted.
     */
    public final int taskId;
    /**
     * Must be the type the chosen branch casts to; for example, id 7 needs a LiveData and id 11 a
     * FlingTask.
     */
    public final Object target;

    public TaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // feedbackTime and uploadOnWifi are read only by case 15; uploadOnWifi starts true so that
        // case can keep it on by default.
        int taskId = this.taskId;
        long feedbackTime = 0L;
        boolean uploadOnWifi = true;
        switch (taskId) {
            case 0:
                // Case 0 logs a trace tag and an event, then, when the scheduler has a result,
                // marks its status as state 6 with the fix count as message.
                Tracer.instance.log("nllt");
                ((LocationSession) this.target).recordEvent(100098);
                LocationSession locationSession = (LocationSession) this.target;
                Scheduler scheduler = locationSession.scheduler;
                if (scheduler != null && scheduler.result != null) {
                    NetStatus status = scheduler.result.status;
                    String fixCount = String.valueOf(locationSession.fixCount);
                    status.state = 6;
                    status.message = fixCount;
                }
                ((LocationSession) this.target).stateLock.readLock().lock();
                // The read lock stays held while pendingTask is read and notified; the finally
                // block releases it on both return paths.
                try {
                    if (((LocationSession) this.target).pendingTask != null) {
                        ((LocationSession) this.target).pendingTask.notifyState(2);
                        return;
                    }
                    return;
                } finally {
                    ((LocationSession) this.target).stateLock.readLock().unlock();
                }
            case 1:
                ((SessionRegistry) this.target).lock.readLock().lock();
                // Same pattern as case 0 on the registry's own lock, but it notifies state 3
                // instead of 2.
                try {
                    if (((SessionRegistry) this.target).pending != null) {
                        ((SessionRegistry) this.target).pending.notifyState(3);
                        return;
                    }
                    return;
                } finally {
                    ((SessionRegistry) this.target).lock.readLock().unlock();
                }
            case 2:
                // Everything, including the next post of the timeout task, sits inside this check,
                // so a disabled guard does not schedule itself again.
                if (((GuardState) this.target).enabled) {
                    AppContext.clock.getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    List records = AppContext.services.getScanStore().getRecords();
                    int satelliteState;
                    // Satellite state: 0 no records, 1 none with signal, 2 fewer than 4 with
                    // signal, 3 at least 4 with signal but fewer than 4 above 20 dB-Hz, 4 at least
                    // 4 strong, 5 some used in the fix, 6 a constellation type 5 satellite used.
                    // For example, 6 with signal, 3 strong and none used gives state 3.
                    if (records != null && records.size() > 0) {
                        Iterator it = records.iterator();
                        int withSignal = 0;
                        int strongSignal = 0;
                        boolean anyUsed = false;
                        boolean typeFiveUsed = false;
                        while (it.hasNext()) {
                            SatelliteInfo next = (SatelliteInfo) it.next();
                            if (next == null) {
                                continue;
                            }
                            float cn0 = next.cn0DbHz;
                            if (cn0 > 0.0f) {
                                withSignal++;
                                if (cn0 > 20.0f) {
                                    strongSignal++;
                                }
                            }
                            if (!next.usedInFix) {
                                continue;
                            }
                            anyUsed = true;
                            if (next.constellationType == 5) {
                                typeFiveUsed = true;
                                // Stopping early leaves the counters partial, which does not
                                // matter because state 6 outranks every count-based state.
                                break;
                            }
                        }
                        if (typeFiveUsed) {
                            satelliteState = 6;
                        } else if (anyUsed) {
                            satelliteState = 5;
                        } else if (withSignal == 0) {
                            satelliteState = 1;
                        } else if (withSignal < 4) {
                            satelliteState = 2;
                        } else if (strongSignal < 4) {
                            satelliteState = 3;
                        } else {
                            satelliteState = 4;
                        }
                    } else {
                        satelliteState = 0;
                    }
                    GuardState guardState = (GuardState) this.target;
                    int gnssError;
                    int type;
                    // The guard code counts only if it was updated within the last 5000 ms;
                    // otherwise type is -1. With state 6, code 101 becomes 100 and 201 becomes
                    // 200.
                    if (currentTimeMillis - guardState.lastUpdate < 5000L) {
                        type = guardState.code;
                        if (type == 101 && satelliteState == 6) {
                            type = 100;
                        }
                        if (type == 201 && satelliteState == 6) {
                            type = 200;
                        }
                        // Any fresh code in 100 to 399 counts as a GNSS error and skips the
                        // fallback diagnosis below.
                        if (type >= 100 && type < 400) {
                            gnssError = 1;
                        } else {
                            gnssError = 0;
                        }
                    } else {
                        gnssError = 0;
                        type = -1;
                    }
                    AppContext.services.getConfigService().getClass();
                    DeviceState deviceState = DeviceState.instance;
                    int authorized = deviceState.isAuthorized() ? 1 : 0;
                    AppContext.services.getConfigService().getClass();
                    int locationAllowed;
                    if (deviceState.isLocationRestricted()) {
                        locationAllowed = 0;
                    } else {
                        locationAllowed = 2;
                    }
                    AppContext.services.getSensorService().getClass();
                    MotionState motionState = MotionState.instance;
                    int moving = motionState.isMoving() ? 8 : 0;
                    AppContext.services.getConfigService().getClass();
                    int network = deviceState.hasNetwork() ? 16 : 0;
                    AppContext.services.getConfigService().getClass();
                    boolean powerSaving = deviceState.isPowerSaving();
                    // authorized (0/1) + locationAllowed (0/2) - 1 + moving 8 + network 16 + power
                    // saving 32. For example, authorized, unrestricted, moving and online without
                    // power saving gives 1 + 2 - 1 + 8 + 16 = 26.
                    int auth = authorized + locationAllowed - 1 + moving + network + (powerSaving ? 32 : 0);
                    AppContext.services.getConfigService().getClass();
                    int gpsOn = deviceState.isGpsOn() ? 1 : 0;
                    AppContext.services.getStatsService().getClass();
                    int connected = NetworkState.instance.isConnected() ? 2 : 0;
                    AppContext.services.getSensorService().getClass();
                    int stationary = motionState.isStationary() ? 4 : 0;
                    AppContext.services.getConfigService().getClass();
                    int wifiOn = deviceState.isWifiOn() ? 8 : 0;
                    AppContext.services.getPowerService().getClass();
                    int powerLevel = SensorState.instance.getPowerLevel();
                    int powerLevelTwo = powerLevel != 2 ? 0 : 16;
                    int powerLevelOne = powerLevel != 1 ? 0 : 32;
                    AppContext.services.getConfigService().getClass();
                    // Bit mask: gps 1, connected 2, stationary 4, wifi 8, power level 2 → 16,
                    // power level 1 → 32, bluetooth 128, parking 256. For example, gps, wifi and
                    // bluetooth give 1 + 8 + 128 = 137.
                    int dev = gpsOn + connected + stationary + wifiOn + powerLevelTwo + powerLevelOne
                            + (deviceState.isBluetoothOn() ? 128 : 0) + (ParkDetector.parkingActive ? 256 : 0);
                    // The first failing check decides the code: -100 unauthorized, -101
                    // restricted, -200 GPS off, -400 for build mode 2 or 3, then the park checks,
                    // then -500 when the checker reports true. If none fires, the value stays 0.
                    if (gnssError != 1) {
                        if (authorized == 0) {
                            gnssError = -100;
                        } else if (locationAllowed == 0) {
                            gnssError = -101;
                        } else if (gpsOn == 0) {
                            gnssError = -200;
                        } else if (BuildFlags.getMode() != 2 && BuildFlags.getMode() != 3) {
                            if (ParkDetector.mode == 0 || ParkDetector.mode == 1 && ParkDetector.speed > 50) {
                                CopyOnWriteArraySet knownParks = ParkDetector.knownParks;
                            }
                            AmapLocation parkLocation;
                            // -303 needs park mode 0, or mode 1 above speed 50, plus a park
                            // location that carries parkInfo and whose time field d is at most
                            // 3000 ms old.
                            if ((ParkDetector.mode == 0 || ParkDetector.mode == 1 && ParkDetector.speed > 50)
                                    && (parkLocation = ParkDetector.parkLocation) != null
                                    && parkLocation.g("parkInfo") && currentTimeMillis - ParkDetector.parkLocation.d <= 3000L) {
                                gnssError = -303;
                            } else {
                                CopyOnWriteArraySet knownParks = ParkDetector.knownParks;
                                // Reached when the park location is missing, stale or lacks
                                // parkInfo, so mode 1 above speed 50 alone gives -304.
                                if (ParkDetector.mode == 1 && ParkDetector.speed > 50) {
                                    gnssError = -304;
                                } else if (guardState.checker.check()) {
                                    gnssError = -500;
                                }
                            }
                        } else {
                            gnssError = -400;
                        }
                    }
                    // A new result replaces the previous one on the guard state each cycle, even
                    // when every value is unchanged.
                    GuardResult guardResult = new GuardResult();
                    guardResult.type = type;
                    guardResult.gnssError = gnssError;
                    guardResult.satellites = satelliteState;
                    guardResult.auth = auth;
                    guardResult.dev = dev;
                    guardState.result = guardResult;
                    // The metric event is sent only when both a sink and a Metrics instance exist,
                    // and it carries just the type.
                    if (guardState.sink != null && Metrics.instance != null) {
                        JSONObject guardInfo = new JSONObject();
                        try {
                            guardInfo.put("time", currentTimeMillis);
                            guardInfo.put("type", type);
                            guardInfo.put("gnssError", gnssError);
                            guardInfo.put("satellite", satelliteState);
                            guardInfo.put("auth", auth);
                            guardInfo.put("dev", dev);
                        } catch (Exception e) {
                        }
                        Metrics.instance.event(guardResult.type, "location_guarder");
                    }
                    EventReporter.report(102408);
                    // The 5000 ms delay matches the freshness window checked above, so each check
                    // sees a code set since the last one.
                    guardState.scheduler.postDelayed(guardState.timeoutTask, 5000L);
                    return;
                }
                return;
            case 3:
                TrackHistory trackHistory = (TrackHistory) this.target;
                // Once finished is set, nothing is written and the retry is not posted again,
                // which ends the periodic save.
                if (!trackHistory.finished) {
                    // The file is rewritten in full, with one formatted entry per line, only when
                    // entries changed since the last save.
                    if (trackHistory.dirty) {
                        StringBuilder builder = new StringBuilder();
                        Iterator items = trackHistory.entries.iterator();
                        while (items.hasNext()) {
                            builder.append(LogFormatter.format(((TileKey) items.next()).toString()) + "\n");
                        }
                        String text = builder.toString();
                        if (!DeviceUtil.isEmpty(text)) {
                            DeviceUtil.writeFile((File) trackHistory.file, text);
                        }
                        // dirty is cleared even when the text was empty and nothing was written,
                        // so an empty list does not trigger a write each minute.
                        trackHistory.dirty = false;
                    }
                    // Reposts the history's retry task every 60000 ms while a poster exists.
                    Q0_2 pending = (Q0_2) trackHistory.pending;
                    if (pending != null) {
                        pending.K((TaskRunnable) trackHistory.retryTask, 60000L);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                Object handlerTarget = ((TaskHandler) this.target).target;
                return;
            // Clears the count, time and active flag before update(), so update works from a fully
            // reset counter.
            case 5:
                Counter counter = (Counter) this.target;
                counter.count = 0;
                counter.lastTime = 0L;
                counter.active = false;
                counter.update();
                return;
            // Runs the sender's worker on whatever thread executes this runnable.
            case 6:
                ((Sender) this.target).worker.run();
                return;
            case 7:
                Object pendingData;
                // The pending value is swapped for NOT_SET under the lock, so a later postValue
                // posts a new delivery. setValue runs after the lock is released.
                synchronized (((androidx.lifecycle.LiveData) this.target).mDataLock) {
                    pendingData = ((androidx.lifecycle.LiveData) this.target).mPendingData;
                    ((androidx.lifecycle.LiveData) this.target).mPendingData = androidx.lifecycle.LiveData.NOT_SET;
                }
                ((androidx.lifecycle.LiveData) this.target).setValue(pendingData);
                return;
            case 8:
                try {
                    // Builds a JSON body with device fields, one algorithm entry and one area
                    // whose model version is the stored tag for that model. The request is sent
                    // asynchronously, and Callback(8, this) handles the reply.
                    HttpRequest httpRequest = new HttpRequest(6);
                    httpRequest.addHeader("Content-Type", "application/octet-stream");
                    httpRequest.normalize();
                    httpRequest.url = "https://aloc-modeldata.amap.com/model/get";
                    JSONObject common = new JSONObject();
                    common.put("adiu", AndroidEnv.getAdiu());
                    common.put("oaid", AndroidEnv.getOaid());
                    common.put("diu", "");
                    common.put("utdid", AndroidEnv.getUtdid());
                    common.put("brand", AndroidEnv.getBrand());
                    common.put("model", AndroidEnv.getModel());
                    common.put("manufacturer", AndroidEnv.getManufacturer());
                    common.put("osVer", AndroidEnv.getOsVersion());
                    common.put("productVer", AndroidEnv.getProductVersion());
                    common.put("productName", AndroidEnv.getProductName());
                    common.put("adcode", AndroidEnv.getAdcode());
                    JSONObject algorithm = new JSONObject();
                    algorithm.put("name", "gnss_cn0_model");
                    algorithm.put("version", "1.0.00");
                    JSONArray algorithms = new JSONArray();
                    algorithms.put(algorithm);
                    JSONObject modelVersion = new JSONObject();
                    modelVersion.put("algName", "gnss_cn0_model");
                    // The stored tag is sent back as the version, so the server can compare it
                    // with the model it holds.
                    modelVersion.put("version", AppPrefs.getString("model_eTag_gnss_cn0_model", ""));
                    JSONArray modelVersions = new JSONArray();
                    modelVersions.put(modelVersion);
                    JSONObject area = new JSONObject();
                    area.put("id", 0);
                    area.put("modelVersionList", modelVersions);
                    JSONArray areas = new JSONArray();
                    areas.put(area);
                    JSONObject body = new JSONObject();
                    body.put("license", "YOUR_LICENSE_KEY");
                    body.put("common", common);
                    body.put("algorithmList", algorithms);
                    body.put("areaLevel", 3);
                    body.put("areaList", areas);
                    httpRequest.body = body.toString().getBytes();
                    AppContext.getNetwork().send(httpRequest, new Callback(8, this));
                    return;
                } catch (Throwable e) {
                    ((ModelHolder) this.target).loading = false;
                    // Any failure while building or sending clears the holder's loading flag
                    // before logging.
                    Logger.error("ModelLoader", e);
                    return;
                }
            case 9:
                com.bumptech.glide.RequestManager manager = (com.bumptech.glide.RequestManager) this.target;
                // The request manager registers itself on its lifecycle from within this posted
                // task.
                manager.lifecycle.addListener(manager);
                return;
            case 10:
                // A flush failure is logged and swallowed, so the task never throws to its
                // executor.
                try {
                    ((UploadManager) ((EventDispatcher) this.target).target).flush();
                    return;
                } catch (Throwable e) {
                    Logger.error("UploadManager", e);
                    return;
                }
            case 11:
                FlingTask flingTask = (FlingTask) this.target;
                HoverListView view = flingTask.view;
                FlingScroller flingScroller = flingTask.scroller;
                if (flingTask.running) {
                    // The first frame after a start sets the start time and last time to now and
                    // clears endTime to -1, so the stop check below cannot fire yet.
                    if (flingTask.needsInit) {
                        flingTask.needsInit = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        flingScroller.startTime = currentAnimationTimeMillis;
                        flingScroller.endTime = -1L;
                        flingScroller.lastTime = currentAnimationTimeMillis;
                        flingScroller.velocity = 0.5f;
                    }
                    long endTime = flingScroller.endTime;
                    // Scrolling stops once endTime is set and timeout ms have passed beyond it, or
                    // when the list cannot scroll further. The task is not reposted after that.
                    if ((endTime > 0 && AnimationUtils.currentAnimationTimeMillis() > endTime + flingScroller.timeout) || !flingTask.canScroll()) {
                        flingTask.running = false;
                        return;
                    }
                    // Done once per fling: action 3 is ACTION_CANCEL, which stops whatever touch
                    // gesture the view was tracking before the automatic scroll moves the list.
                    if (flingTask.needsCancel) {
                        flingTask.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        view.onTouchEvent(obtain);
                        obtain.recycle();
                    }
                    if (flingScroller.lastTime != 0) {
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float interpolate = flingScroller.interpolate(now);
                        long elapsed = now - flingScroller.lastTime;
                        flingScroller.lastTime = now;
                        // With t = interpolate(now), the factor 4t - 4t² peaks at 1 when t = 0.5.
                        // For example, 16 ms elapsed, t = 0.5 and scale 10 give 16 × 1 × 10 = 160
                        // px.
                        int delta = (int) (elapsed * ((interpolate * 4.0f) + ((-4.0f) * interpolate * interpolate)) * flingScroller.scale);
                        flingTask.listView.scrollListBy(delta);
                        Field reflectedField = ViewReflection.cachedField;
                        // Reposting on the next animation frame keeps the fling running until the
                        // stop check ends it.
                        view.postOnAnimation(this);
                        return;
                    }
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                return;
            case 12:
                ((Refresher) this.target).refresh();
                return;
            case 13:
                Stamper stamper = (Stamper) ((EventDispatcher) this.target).target;
                AppContext.services.getStatsService().getClass();
                NetSnapshot lastSnapshot = NetworkState.instance.getLastSnapshot();
                // Without a snapshot, the stamp is set to -1, and the snapshot passed on below is
                // null.
                if (lastSnapshot != null) {
                    stamper.lastStamp = lastSnapshot.timestamp;
                } else {
                    stamper.lastStamp = -1L;
                }
                HttpRequest.getInstance().update(lastSnapshot);
                return;
            case 14:
                ((Watchdog) this.target).check();
                return;
            case 15:
                ManagerHolder managerHolder = (ManagerHolder) this.target;
                try {
                    // Exceptions anywhere in this case are swallowed; the entries keep whatever
                    // config they already had.
                    boolean traceOpen = managerHolder.getPrefs().getBoolean("is_trace_open", false);
                    ClientEntry traceEntry = managerHolder.traceEntry;
                    // With tracing off, wifi upload stays on only inside the feedback window. A
                    // missing feedbackTime leaves it at 0, which puts the elapsed time far past
                    // the window and turns upload off.
                    if (!traceOpen) {
                        try {
                            feedbackTime = AppPrefs.getInstance().getLong("feedbackTime");
                        } catch (Exception e) {
                        }
                        // upload over wifi stays on for three days after the last feedback
                        if (System.currentTimeMillis() - feedbackTime >= 259200000L) {
                            uploadOnWifi = traceOpen;
                        }
                    } else {
                        // traceOpen is true on this path, so wifi upload is on.
                        uploadOnWifi = traceOpen;
                    }
                    if (traceEntry != null) {
                        JSONObject traceConfig = new JSONObject();
                        try {
                            traceConfig.put("enableUploadWifi", uploadOnWifi);
                        } catch (JSONException e) {
                        }
                        if (traceConfig.length() != 0) {
                            // The config is replaced under the entry's own lock; the same happens
                            // for the key-log entry below.
                            synchronized (traceEntry.lock) {
                                traceEntry.config = traceConfig;
                            }
                        }
                    }
                    // Unlike tracing, the key-log flag maps directly to wifi upload with no
                    // feedback window.
                    boolean keyLogOpen = managerHolder.getPrefs().getBoolean("is_key_log_switch", false);
                    ClientEntry keyLogEntry = managerHolder.keyLogEntry;
                    if (keyLogEntry != null) {
                        JSONObject keyLogConfig = new JSONObject();
                        try {
                            keyLogConfig.put("enableUploadWifi", keyLogOpen);
                        } catch (JSONException e) {
                        }
                        if (keyLogConfig.length() != 0) {
                            synchronized (keyLogEntry.lock) {
                                keyLogEntry.config = keyLogConfig;
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            case 16:
                HoverListView hoverListView = (HoverListView) this.target;
                // Clearing the resolver before drawableStateChanged makes the state refresh run
                // without it.
                hoverListView.hoverResolver = null;
                hoverListView.drawableStateChanged();
                return;
            case 17:
                Toolbar toolbar = (Toolbar) this.target;
                ActionMenuView actionMenuView = toolbar.mMenuView;
                // The overflow menu opens only when both the menu view and its presenter exist;
                // otherwise nothing happens.
                if (actionMenuView != null) {
                    OverflowPresenter presenter = actionMenuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflow();
                        return;
                    }
                    return;
                }
                return;
            case 18:
                ((Callback) ((TaskHandler) this.target).target).getClass();
                return;
            case 19:
                ((FragmentStack) this.target).getClass();
                // This case always throws.
                throw new IllegalStateException("FragmentManager has not been attached to a host.");
            case 20:
                Publisher publisher = (Publisher) this.target;
                Dispatcher dispatcher = publisher.executor;
                // A new publish task wraps the publisher on each run, and the executor must be a
                // Queue for the cast to hold.
                PublishTask publishTask = new PublishTask(0, publisher);
                ((Queue) dispatcher).submit(publishTask);
                return;
            default:
                // The current fix listener is stopped before being replaced, so the old and new
                // listeners never run at once.
                FixRegistry registry = FixRegistry.getInstance();
                LoopHandler sample = (LoopHandler) this.target;
                FixListener fixListener = (FixListener) registry.value;
                if (fixListener != null) {
                    fixListener.stop();
                }
                JSONObject object = RemoteConfig.instance.getObject("inout", new JSONObject());
                // Defaults: iod off, interval 2000, rgm off, filter_ins on, and osd_scene empty.
                // The same four values feed differently named fields in the two implementations.
                boolean iodEnabled = object.optBoolean("iod", false);
                int interval = object.optInt("interval", 2000);
                boolean rgm = object.optBoolean("rgm", false);
                boolean filterIns = object.optBoolean("filter_ins", true);
                String osdScene = object.optString("osd_scene", "");
                // "iod" chooses between an IodDiscerner with a fresh ephemeris listener and an
                // IodLocator wired to its own filter, satellite and GNSS callbacks. Either one
                // replaces registry.value.
                if (iodEnabled) {
                    IodDiscerner iodDiscerner = new IodDiscerner();
                    iodDiscerner.currentScene = -1;
                    iodDiscerner.currentConfidence = -1;
                    iodDiscerner.listener = new EphemerisListener();
                    iodDiscerner.fixIntervalMs = interval;
                    iodDiscerner.dualModel = rgm;
                    iodDiscerner.gateOpen = filterIns;
                    iodDiscerner.sceneKey = osdScene;
                    registry.value = iodDiscerner;
                } else {
                    IodLocator iodLocator = new IodLocator();
                    iodLocator.modelReady = false;
                    iodLocator.listening = false;
                    iodLocator.satelliteRegistered = false;
                    iodLocator.gnssRegistered = false;
                    iodLocator.iodState = -1;
                    iodLocator.iodConfidence = -1;
                    iodLocator.filterTask = new LocationFilterTask(iodLocator);
                    iodLocator.satelliteCallback = new SatelliteListener(iodLocator);
                    iodLocator.gnssCallback = new GnssListener(iodLocator);
                    iodLocator.fixInterval = interval;
                    iodLocator.useTimeout = rgm;
                    iodLocator.carModeFlag = filterIns;
                    iodLocator.sceneKey = osdScene;
                    registry.value = iodLocator;
                }
                ((FixListener) registry.value).start(sample);
                // The new listener has already been started with the target LoopHandler at this
                // point.
                return;
        }
    }

    /**
     * Always builds task id 4 around the handler; the int argument is not stored.
     */
    public TaskRunnable(TaskHandler handler, int unused) {
        this.taskId = 4;
        this.target = handler;
    }
}
