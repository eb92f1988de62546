/*
 * Adapts the network locator's fix callback to six kinds of owner. Each constructor fixes a kind,
 * a target and a value for the base constructor, and onLocation switches on the kind, casts the
 * target back and applies that owner's handling. Kind 0 forwards fixes to IodLocator, kind 1 sets
 * a movement interval, kind 2 stores the fix, kind 3 runs a shake filter and dispatches the
 * result, kind 4 feeds a GNSS algorithm controller, and kind 5 feeds ephemeris management. The
 * casts rely on each constructor pairing its kind with the matching target type.
 */
package app.iod;

import app.gnss.EphemerisManager;
import app.gnss.GnssAlgoController;
import app.gnss.GnssAlgoSession;
import app.iod2.DeviceUtil;
import app.util.EventReporter;
import com.amap.api.col._3sl.Q0_2;
import com.amap.location.support.bean.location.AmapLocation;
import dispatch.Logger;
import dispatch.TaskRunner;
import fusion.LocationFusion;
import gnss.Gnss3dmaDetector;
import app.location.LocationFix;
import app.request.LocationRequest;
import sdkstrategy.SdkLocationStrategy;
import state.LocationState;
import strategy.MoveIntervalStrategy;
import strategy.NetLocationHolder;

import android.os.SystemClock;

public final class LocationFilterTask extends LocationRequest {
    public final int kind;
    public final Object target;

    public LocationFilterTask(IodLocator iodLocator) {
        super(32);
        this.kind = 0;
        this.target = iodLocator;
    }

    public LocationFilterTask(MoveIntervalStrategy moveIntervalStrategy) {
        super(2);
        this.kind = 1;
        this.target = moveIntervalStrategy;
    }

    public LocationFilterTask(NetLocationHolder netLocationHolder) {
        super(256);
        this.kind = 2;
        this.target = netLocationHolder;
    }

    public LocationFilterTask(SdkLocationStrategy sdkLocationStrategy) {
        super(1);
        this.kind = 3;
        this.target = sdkLocationStrategy;
    }

    public LocationFilterTask(GnssAlgoSession gnssAlgoSession) {
        super(64);
        this.kind = 4;
        this.target = gnssAlgoSession;
    }

    public LocationFilterTask(EphemerisManager ephemerisManager) {
        super(8);
        this.kind = 5;
        this.target = ephemerisManager;
    }

    @Override // app.request.LocationRequest
    public final void onLocation(LocationFix locationFix) {
        switch (this.kind) {
            // Counts each non-null fix, and those with source type 1 a second time. The fix, even
            // null, is then forwarded with hasFix false, so IodLocator stores it without ending
            // the request.
            case 0:
                if (locationFix != null) {
                    EventReporter.count(100824);
                    if (locationFix.getSourceType() == 1) {
                        EventReporter.count(100825);
                    }
                }
                IodLocator iodLocator = (IodLocator) this.target;
                iodLocator.onNetLocation(locationFix, false);
                return;
            case 1: {
                MoveIntervalStrategy moveStrategy = (MoveIntervalStrategy) this.target;
                // The registered FixListener, if any, also receives the fix, with hasFix true.
                FixListener listener = (FixListener) FixRegistry.getInstance().value;
                if (listener != null) {
                    listener.onNetLocation(locationFix, true);
                }
                AmapLocation amapLocation = LocationState.lastLocation;
                if (amapLocation != null && locationFix != null) {
                    // The truncated distance from the last known location picks the interval. At
                    // or above distanceThreshold the moving interval is used; below it the still
                    // interval is used and moveDistance is reset to 0. For example, with a
                    // threshold of 50, a distance of 49.9 truncates to 49 and picks the still
                    // interval.
                    int distance = (int) DeviceUtil.distance(amapLocation.f, amapLocation.g, locationFix.f, locationFix.g);
                    moveStrategy.moveDistance = distance;
                    if (distance >= moveStrategy.distanceThreshold) {
                        moveStrategy.currentInterval = moveStrategy.movingInterval;
                        return;
                    } else {
                        moveStrategy.currentInterval = moveStrategy.stillInterval;
                        moveStrategy.moveDistance = 0;
                        return;
                    }
                }
                return;
            }
            case 2:
                NetLocationHolder holder = (NetLocationHolder) this.target;
                // A null fix leaves the stored fix unchanged. The result text is recorded as bytes
                // in the platform default charset.
                if (locationFix != null) {
                    holder.lastLocation = locationFix;
                    EventReporter.record(102138, locationFix.resultText.getBytes());
                    return;
                }
                return;
            case 3: {
                // result starts as the incoming fix and becomes the filter's lastLocation whenever
                // the new fix is held back.
                LocationFix result = locationFix;
                String description = DeviceUtil.formatLocation(locationFix);
                // Only fixes passing isValid() are filtered and dispatched. All others are counted and
                // logged as wrong.
                if (locationFix != null && locationFix.isValid()) {
                    SdkLocationStrategy sdkStrategy = (SdkLocationStrategy) this.target;
                    if (!sdkStrategy.filterDisabled) {
                        // fixTime is kept so that the code after the filter can tell whether an
                        // older fix was returned in place of this one.
                        long fixTime = locationFix.d;
                        IodState filter = sdkStrategy.shakeFilter;
                        filtering: {
                            synchronized (filter) {
                                // The filter runs only while enabled. filterCode is reset to -1
                                // here, and the branch that holds the new fix back sets it to a
                                // value from 1 to 5.
                                if (filter.enabled) {
                                    filter.filterCode = -1;
                                    // The first fix only stamps startTime; it passes through
                                    // without becoming lastLocation.
                                    if (filter.startTime == 0L) {
                                        filter.startTime = SystemClock.elapsedRealtime();
                                    } else {
                                        // Until a fix is accepted, fixes pass through for the first 10 s
                                        if (filter.lastLocation == null && SystemClock.elapsedRealtime() - filter.startTime < 10000L) {
                                            break filtering;
                                        }
                                        LocationFix previous = filter.lastLocation;
                                        // With no previous fix, or when either fix fails the
                                        // static h check, the new fix is accepted outright in the
                                        // else branch below.
                                        if (previous != null && AmapLocation.h(previous) && AmapLocation.h(locationFix)) {
                                            // A fix with the same d as the previous one and k
                                            // under 300 skips every check and passes without being
                                            // accepted. Otherwise a GPS fix, a changed
                                            // locationType or a new non-empty placeId is accepted
                                            // at once.
                                            if (locationFix.d != filter.lastLocation.d || !(locationFix.k < 300.0f)) {
                                                if (locationFix.a.equals("gps")) {
                                                    filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                                    filter.lastLocation = locationFix;
                                                } else if (locationFix.locationType != filter.lastLocation.locationType) {
                                                    filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                                    filter.lastLocation = locationFix;
                                                } else if (!DeviceUtil.isEmpty(locationFix.placeId) && !locationFix.placeId.equals(filter.lastLocation.placeId)) {
                                                    filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                                    filter.lastLocation = locationFix;
                                                } else {
                                                    double distance = filter.lastLocation.a(locationFix);
                                                    float oldAccuracy = filter.lastLocation.k;
                                                    float newAccuracy = locationFix.k;
                                                    float accuracyDelta = newAccuracy - oldAccuracy;
                                                    long now = SystemClock.elapsedRealtime();
                                                    long sinceAccept = now - filter.lastAcceptTime;
                                                    // Low-accuracy case: oldAccuracy at most 100 with
                                                    // newAccuracy at least 300, or both at least 300.
                                                    // The first such fix starts lowAccuracySince, and a
                                                    // fix more than 30 s into a low run is accepted and
                                                    // passes. Otherwise the fix is accepted only if 30 s
                                                    // have passed since the last acceptance, else code 1
                                                    // is set. Either way the result is lastLocation,
                                                    // which is then the new fix or the old one.
                                                    if (oldAccuracy <= 100.0f && newAccuracy >= 300.0f || oldAccuracy >= 300.0f && newAccuracy >= 300.0f) {
                                                        long lowSince = filter.lowAccuracySince;
                                                        if (lowSince == 0L) {
                                                            Logger.info("locfilter",
                                                                    "acc become low or continue low" + DeviceUtil.formatLocation(filter.lastLocation)
                                                                    + ",new:" + DeviceUtil.formatLocation(locationFix));
                                                            filter.lowAccuracySince = now;
                                                        } else if (now - lowSince > 30000L) {
                                                            Logger.info("locfilter", "delay report new loc" + DeviceUtil.formatLocation(locationFix));
                                                            filter.lastAcceptTime = now;
                                                            filter.lastLocation = locationFix;
                                                            filter.lowAccuracySince = 0L;
                                                            break filtering;
                                                        }
                                                        if (sinceAccept >= 30000L) {
                                                            filter.lastAcceptTime = now;
                                                            filter.lastLocation = locationFix;
                                                            filter.lowAccuracySince = 0L;
                                                        } else {
                                                            Logger.info("locfilter", "time invaild:" + sinceAccept);
                                                            filter.filterCode = 1;
                                                        }
                                                        result = filter.lastLocation;
                                                    } else if (newAccuracy < 150.0f && oldAccuracy >= 300.0f) {
                                                        filter.lastAcceptTime = now;
                                                        filter.lastLocation = locationFix;
                                                        filter.lowAccuracySince = 0L;
                                                    } else {
                                                        // Any fix under 300 ends a low-accuracy run.
                                                        if (newAccuracy < 300.0f) {
                                                            filter.lowAccuracySince = 0L;
                                                        }
                                                        // A move between 0.1 and 10 is held back with code 2
                                                        // unless newAccuracy is more than 300 below
                                                        // oldAccuracy. It is then accepted if oldAccuracy is
                                                        // at least twice newAccuracy, else code 3 is set.
                                                        // For example, old 500 and new 180 give a delta of
                                                        // -320 and a ratio near 2.8, so the fix is accepted.
                                                        if (distance < 10.0 && distance > 0.1) {
                                                            Logger.info("locfilter", "little shake:" + distance + "m");
                                                            if (accuracyDelta >= -300.0f) {
                                                                filter.filterCode = 2;
                                                                result = filter.lastLocation;
                                                            } else if (newAccuracy != 0.0f && oldAccuracy / newAccuracy >= 2.0f) {
                                                                filter.lastAcceptTime = now;
                                                                filter.lastLocation = locationFix;
                                                            } else {
                                                                filter.filterCode = 3;
                                                                result = filter.lastLocation;
                                                            }
                                                        } else if (distance >= 300.0) {
                                                            if (sinceAccept >= 30000L) {
                                                                filter.lastAcceptTime = now;
                                                                filter.lastLocation = locationFix;
                                                            } else {
                                                                Logger.info("locfilter",
                                                                        "big shake in short time" + distance + ",old:"
                                                                        + DeviceUtil.formatLocation(filter.lastLocation) + ",new:" + DeviceUtil.formatLocation(locationFix));
                                                                filter.filterCode = 4;
                                                                result = filter.lastLocation;
                                                            }
                                                        } else {
                                                            // Between 10 and 300, speed is distance times 3.6
                                                            // over whole seconds since acceptance, and 130 or
                                                            // more is held back with code 5. For example, 200
                                                            // over 5 s gives 144 and is held back, while over 6
                                                            // s it gives 120 and is accepted. Under one second
                                                            // the divisor is 0, so any such move gets an
                                                            // infinite speed that casts to the maximum int and
                                                            // is held back.
                                                            int speed;
                                                            if (sinceAccept > 0L) {
                                                                speed = (int) (distance * 3.6 / (sinceAccept / 1000L));
                                                            } else {
                                                                speed = Integer.MAX_VALUE;
                                                            }
                                                            if (speed >= 130) {
                                                                Logger.info("locfilter",
                                                                        "fast move speed:" + speed + ",dt:" + sinceAccept
                                                                        + ",old:" + DeviceUtil.formatLocation(filter.lastLocation) + ",new:" + DeviceUtil.formatLocation(locationFix));
                                                                filter.filterCode = 5;
                                                                result = filter.lastLocation;
                                                            } else {
                                                                filter.lastAcceptTime = now;
                                                                filter.lastLocation = locationFix;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            // No comparable previous fix: the new fix is accepted.
                                            filter.lastAcceptTime = SystemClock.elapsedRealtime();
                                            filter.lastLocation = locationFix;
                                        }
                                    }
                                }
                            }
                        }
                        // filterCode is read under the filter's lock after the filter block. A
                        // pass-through fix reads -1, and a disabled filter leaves the previous
                        // code in place.
                        IodState currentFilter = ((SdkLocationStrategy) this.target).shakeFilter;
                        int filterCode;
                        synchronized (currentFilter) {
                            filterCode = currentFilter.filterCode;
                        }
                        // A result whose d differs from the incoming fix means an older fix was
                        // returned. It is marked resent and shake-filtered and counted, and it is
                        // reported only when the code differs from the previous pass, so a run of
                        // equal codes reports once.
                        if (result != null && result.d != fixTime) {
                            result.resent = true;
                            result.shakeFiltered = true;
                            EventReporter.count(100231);
                            Logger.info("netloc", "net loc filter shake:" + description);
                            if (filterCode != ((SdkLocationStrategy) this.target).lastFilterCode) {
                                EventReporter.report(110113,
                                        new StringBuffer("code:").append(filterCode).append("|").append(description).append("|")
                                        .append(DeviceUtil.formatLocation(result)).toString().getBytes());
                            }
                        }
                        ((SdkLocationStrategy) this.target).lastFilterCode = filterCode;
                    } else {
                        // With filtering off, the filter's last fix follows the stream, but only
                        // after one has been set.
                        IodState filter = sdkStrategy.shakeFilter;
                        synchronized (filter) {
                            if (filter.lastLocation != null) {
                                filter.lastLocation = locationFix;
                            }
                        }
                    }
                    // Fusion, dispatch, and the indoor and counter logic below all see the result,
                    // which may be the earlier fix that was returned in place of this one.
                    LocationFusion.getInstance().updateNetLocation(result);
                    result.r = "amapnl";
                    ((SdkLocationStrategy) this.target).dispatchLocation(result);
                    SdkLocationStrategy strategy = (SdkLocationStrategy) this.target;
                    String fixType = result.areaType;
                    String subType = result.areaSubtype;
                    // Indoor is true only for areaType "-1" with areaSubtype "3". The controller option is written
                    // only when this value changes.
                    boolean indoor = "-1".equals(fixType) && "3".equals(subType);
                    if (indoor != strategy.indoor) {
                        strategy.controller.options.indoor = indoor;
                        Logger.info("SdkLocationStrategy", "updateIndoorStatus:" + indoor);
                        strategy.indoor = indoor;
                    }
                    // Counters are kept per getSourceType() value. Values other than 1 to 4 count nothing.
                    int locType = result.getSourceType();
                    if (locType == 1) {
                        EventReporter.count(108);
                        return;
                    } else if (locType == 2) {
                        EventReporter.count(100042);
                        EventReporter.count(107);
                        return;
                    } else if (locType == 3) {
                        EventReporter.count(100048);
                        EventReporter.count(107);
                        return;
                    } else if (locType != 4) {
                        return;
                    } else {
                        EventReporter.count(100044);
                        return;
                    }
                }
                EventReporter.count(112);
                Logger.info("netloc", "receive wrong net loc:" + description);
                return;
            }
            // A valid fix becomes the controller's reference. Its d is overwritten with the
            // current wall-clock time, and it is posted as a kind-7 task to the detector's
            // handler; if the controller, the detector or the handler is missing, the fix goes no
            // further.
            case 4:
                if (locationFix == null || !locationFix.isValid()) {
                    return;
                }
                GnssAlgoController controller = ((GnssAlgoSession) this.target).controller;
                if (controller != null) {
                    controller.referenceLocation = locationFix;
                    locationFix.d = System.currentTimeMillis();
                    Gnss3dmaDetector engine = controller.contactLoader;
                    if (engine != null) {
                        android.os.Handler handler = engine.handler;
                        if (handler != null) {
                            handler.post(new TaskRunner(7, engine, locationFix, false));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Kind 5, like any kind above 4, stores a valid fix with its elapsed-realtime arrival
            // stamp.
            default:
                if (locationFix == null || !locationFix.isValid()) {
                    return;
                }
                EphemerisManager ephemerisManager = (EphemerisManager) this.target;
                ephemerisManager.ephemerisData = locationFix;
                ephemerisManager.lastUpdate = SystemClock.elapsedRealtime();
                return;
        }
    }
}
