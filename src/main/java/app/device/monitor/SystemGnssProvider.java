/*
 * Adapts the platform LocationManager to GnssProvider. Requests and removals for GPS and passive
 * updates, GNSS status, raw measurements, NMEA and navigation messages each go through a listener
 * created once in the constructor, while the caller's callback or request is stored in a field.
 * Registrations check location permission first and report failure as false rather than throwing.
 * toAmapLocation turns a platform Location into the result bean and adjusts its timestamp and
 * accuracy per device. resumeAll removes GPS updates and measurements and then replays them from
 * the stored request and callback.
 */
package app.device.monitor;

import dispatch.AppContext;
import dispatch.Logger;

import app.util.EventReporter;
import app.iod2.DeviceUtil;
import sysutil.PermissionUtil;
import fuzzy.XiaomiFuzzyLocation;
import fuzzy.OppoFuzzyLocation;
import fuzzy.HuaweiFuzzyLocation;
import fuzzy.HuaweiCompatFuzzyLocation;
import cloud.CloudConfig;
import gnss.GnssProvider;
import app.request.GpsRequest;
import gnss.MeasurementCallback;
import gnss.NmeaCallback;
import gnss.SatelliteCallback;
import navigation.NavMessageCallback;
import threading.RequestOptions;

import android.location.GnssMeasurementRequest;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.lang.reflect.Method;

public final class SystemGnssProvider implements GnssProvider {
    public String sourceTag;
    /**
     * Age threshold, in seconds, for replacing a location's elapsed time with the current one. A
     * positive value or -1 enables the check, and -1 matches every age because the computed age is
     * never negative.
     */
    public long minTimeDelta;
    /**
     * When true, toAmapLocation records the key names of the location extras.
     */
    public boolean debugExtras;
    /**
     * Set to true when a measurement registration is attempted on API above 24, whatever its
     * result, and cleared on unregister. resumeAll reads it to decide whether to restore
     * measurements.
     */
    public boolean measurementsActive;
    public Handler handler;
    public GpsLocationListener gpsListener;
    public PassiveLocationListener passiveListener;
    public NmeaListener nmeaListener;
    public GnssMeasurementListener measurementListener;
    public NavigationMessageListener navMessageListener;
    public GnssCallback gnssStatusCallback;
    public SatelliteCallback satelliteCallback;
    public MeasurementCallback measurementCallback;
    public NmeaCallback nmeaCallback;
    public NavMessageCallback navMessageCallback;
    /**
     * Last request passed to requestGpsUpdates, stored before the system call so that resumeAll
     * can replay it even if that call threw.
     */
    public GpsRequest gpsRequest;
    public GpsRequest passiveRequest;

    /** handler: where NMEA, measurement and navigation callbacks run and the refresh tasks post. */
    public SystemGnssProvider(Handler handler) {
        this.handler = handler;
        // Each listener is created once and reused, so every remove or unregister call passes the
        // same instance that was registered.
        this.gpsListener = new GpsLocationListener(this);
        this.passiveListener = new PassiveLocationListener(this);
        this.nmeaListener = new NmeaListener(this);
        this.measurementListener = new GnssMeasurementListener(this);
        this.navMessageListener = new NavigationMessageListener(this);
        this.gnssStatusCallback = new GnssCallback(this);
    }

    // Converts a platform Location into an AmapLocation
    public static AmapLocation toAmapLocation(SystemGnssProvider self, Location loc) {
        float fuzzyAccuracy;
        // The bean is created up front, so an exception part-way through is logged by the outer
        // catch and a partly filled result is still returned.
        AmapLocation result = new AmapLocation("gps", 0, -999);
        try {
            result.f = loc.getLatitude();
            result.g = loc.getLongitude();
            result.d = loc.getTime();
            int sdkInt = Build.VERSION.SDK_INT;
            result.e = loc.getElapsedRealtimeNanos();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Replace the fix timestamp with the current elapsed time when it lags too far behind
            if (self.minTimeDelta > 0 || self.minTimeDelta == -1) {
                // Age is computed in whole seconds. With elapsedRealtime 100000 ms and a location
                // at 95000 ms the age is 5, so a minTimeDelta of 5 or less sets e to 100000 ×
                // 1000000 ns.
                long locAgeMs = Math.abs(elapsedRealtime - (loc.getElapsedRealtimeNanos() / 1000000)) / 1000;
                if (locAgeMs >= self.minTimeDelta) {
                    result.e = elapsedRealtime * 1000000;
                }
            }
            // Records, in elapsed milliseconds, when this location was converted.
            result.i("gnss_first_rec_time", elapsedRealtime);
            result.h = loc.getAltitude();
            result.k = loc.getAccuracy();
            // On a device passing the first vendor check, with that fuzzy-location module
            // supported and enabled, accuracy is overwritten with the module's configured value.
            if (DeviceUtil.isXiaomi() && XiaomiFuzzyLocation.isSupported() && XiaomiFuzzyLocation.enabled) {
                if (XiaomiFuzzyLocation.isSupported()) {
                    fuzzyAccuracy = (float) XiaomiFuzzyLocation.value;
                } else {
                    fuzzyAccuracy = 10000.0f;
                }
                result.k = fuzzyAccuracy;
            }
            // On the second vendor, accuracy is read from the extras string "flAcc". Missing
            // extras keep 2000, and a missing key or unparsable text throws inside the try, which
            // also yields 2000.
            if (DeviceUtil.isOppo() && OppoFuzzyLocation.isSupported() && OppoFuzzyLocation.enabled) {
                android.os.Bundle extras = loc.getExtras();
                float flAcc = 2000.0f;
                if (extras != null) {
                    try {
                        flAcc = Float.parseFloat(extras.getString("flAcc"));
                    } catch (Exception exception) {
                        flAcc = 2000.0f;
                    }
                }
                result.k = flAcc;
            }
            result.j = loc.getBearing();
            result.i = loc.getSpeed();
            // These accuracy getters exist only from API 26, so on older devices the bean keeps
            // its defaults for n, m and l.
            if (sdkInt >= 26) {
                result.n = loc.getBearingAccuracyDegrees();
                result.m = loc.getSpeedAccuracyMetersPerSecond();
                result.l = loc.getVerticalAccuracyMeters();
            }
            // Read satellite count and source type from the extras
            BaseBundle gpsStatus = loc.getExtras();
            if (gpsStatus != null) {
                try {
                    int satellites = gpsStatus.getInt("satellites", 0);
                    // The count is narrowed to a byte, so values above 127 wrap around.
                    result.i("satelliteCount", (byte) satellites);
                    // interpret sourceType
                    if (DeviceUtil.isHuawei() || DeviceUtil.isHonor()) {
                        int sourceType = gpsStatus.getInt("SourceType", -1);
                        // SourceType 128 gives 768, and 2 (bit 1 set, bit 0 clear) gives 770.
                        // Values such as 3 or the -1 default have bit 0 set, so they leave c_2
                        // unchanged.
                        if (sourceType == 128) {
                            result.c_2 = 768;
                        } else if ((sourceType & 2) == 2 && (sourceType & 1) != 1) {
                            result.c_2 = 770;
                        }
                    }
                    // record all extras keys when enabled
                    if (self.debugExtras) {
                        // Appends "oe_key#" for each key, so keys a and b give "oe_a#oe_b#". The
                        // string is dropped if DeviceUtil blocks it and otherwise cut to 1000
                        // characters.
                        StringBuilder sb = new StringBuilder();
                        for (String key : gpsStatus.keySet()) {
                            sb.append("oe_").append(key).append("#");
                        }
                        String extrasKeys = sb.toString();
                        if (!DeviceUtil.isExtrasKeyBlocked(extrasKeys)) {
                            if (extrasKeys.length() > 1000) {
                                extrasKeys = extrasKeys.substring(0, 1000);
                            }
                            result.i("extrasKeys", extrasKeys);
                        }
                    }
                } catch (Exception e) {
                    Logger.error("sysgnssprd", "", e);
                }
            }
            boolean isMockLocation = false;
            try {
                // The reflective Method is looked up once and cached in PermissionUtil. Any
                // failure in the lookup or the call leaves the location counted as not mocked.
                if (PermissionUtil.mockCheckMethod == null) {
                    PermissionUtil.mockCheckMethod = Location.class.getMethod("isFromMockProvider", new Class[0]);
                }
                Method mockMethod = PermissionUtil.mockCheckMethod;
                if (mockMethod != null) {
                    Object mockResult = mockMethod.invoke(loc, new Object[0]);
                    isMockLocation = ((Boolean) mockResult).booleanValue();
                }
            } catch (Exception ignored) {
            }
            // s is 1 for a mock location and 0 otherwise.
            result.s = isMockLocation ? 1 : 0;
        } catch (Throwable throwable) {
            Logger.error("sysgnssprd", "", throwable);
        }
        return result;
    }

    @Override
	public final void notifyCapabilities() {
        // The checks run in order, so at most one InitTask is posted, with a code from 3 to 6 for
        // the first matching device family. If none matches, nothing is posted.
        Handler handler = this.handler;

        if(DeviceUtil.isXiaomi() && XiaomiFuzzyLocation.isSupported()) {
            handler.post(new InitTask(3));
        } else if(DeviceUtil.isOppo() && OppoFuzzyLocation.isSupported()) {
                handler.post(new InitTask(4));
        } else if(DeviceUtil.isHuawei() && HuaweiFuzzyLocation.isSupported()) {
    			handler.post(new InitTask(5));
        } else if(HuaweiCompatFuzzyLocation.isCompatibleDevice() && HuaweiCompatFuzzyLocation.isSupported()) {
            handler.post(new InitTask(6));
        }
    }

    @Override
    public final boolean requestGpsUpdates(GpsRequest request, RequestOptions req) {
        // Fine or coarse permission is enough here. The satellite, measurement, NMEA and
        // navigation registrations below require fine permission.
        if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION") &&
                !PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            Logger.warn("sysgnssprd", "requestGnssUpdates: no loc permission");
            return false;
        }
        // Stored before the system call so that resumeAll can replay it even if this attempt
        // throws.
        this.gpsRequest = request;
        try {
            LocationManager locationManager = PermissionUtil.locationManager();
            Looper looper = null;
            long minTime = request.interval;
            float minDistance = request.distance;
            GpsLocationListener gpsListener = this.gpsListener;
            if (req != null) {
                looper = req.looper;
            }
            // Updates arrive on the looper from req, or on the main looper when req or its looper
            // is null.
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            locationManager.requestLocationUpdates("gps", minTime, minDistance, gpsListener, looper);
            // Reports interval and distance as text bytes. For example, interval 1000 and distance
            // 0 give "system gps request:1000,0.0".
            EventReporter.report(110143, ("system gps request:" + request.interval + "," + request.distance).getBytes());
            return true;
        } catch (Exception ex) {
            Logger.error("sysgnssprd", "system gps request error", ex);
            return false;
        }
    }

    @Override
    public final boolean removeGpsUpdates(GpsRequest request) {
        try {
            // The system call removes the single gpsListener, and request is only read for the
            // report. If request is null the updates are still removed first, then reading its
            // interval throws, which is logged and yields false.
            PermissionUtil.locationManager().removeUpdates(this.gpsListener);
            EventReporter.report(110143, ("system gps remove:" + request.interval + "," + request.distance).getBytes());
            return true;
        } catch (Exception ex) {
            Logger.error("sysgnssprd", "system gps remove error", ex);
            return false;
        }
    }

    @Override
    public final boolean isGpsEnabled() {
        try {
            // Any exception from the lookup or the query is reported as disabled.
            return PermissionUtil.locationManager().isProviderEnabled("gps");
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public final boolean requestPassiveUpdates(GpsRequest request, RequestOptions req) {
        if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION") &&
                !PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            Logger.warn("sysgnssprd", "requestPassiveUpdates: no loc permission");
            return false;
        }
        this.passiveRequest = request;
        try {
            LocationManager locationManager = PermissionUtil.locationManager();
            Looper looper = null;
            long minTime = request.interval;
            float minDistance = request.distance;
            PassiveLocationListener passiveListener = this.passiveListener;
            if (req != null) {
                looper = req.looper;
            }
            if (looper == null) {
                looper = Looper.getMainLooper();
            }
            // Passive updates receive locations that other requesters cause, using the same looper
            // choice as requestGpsUpdates.
            locationManager.requestLocationUpdates("passive", minTime, minDistance, passiveListener, looper);
            // The same event id reports 1 on request and 2 on removal.
            EventReporter.report(110144, "1".getBytes());
            return true;
        } catch (Exception ex) {
            Logger.error("sysgnssprd", "", ex);
            return false;
        }
    }

    @Override
    public final boolean removePassiveUpdates(GpsRequest request) {
        try {
            PermissionUtil.locationManager().removeUpdates(this.passiveListener);
            EventReporter.report(110144, "2".getBytes());
            return true;
        } catch (Exception ex) {
            Logger.error("sysgnssprd", "", ex);
            return false;
        }
    }

    @Override
    public final boolean registerSatelliteCallback(SatelliteCallback callback, RequestOptions req) {
        if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "registerSatelliteStatusCallback: no loc permission");
            return false;
        }
        // The callback is stored even if registration fails below. The system only ever sees
        // gnssStatusCallback, never callback itself.
        this.satelliteCallback = callback;
        try {
            if (this.gnssStatusCallback != null) {
                LocationManager locationManager = PermissionUtil.locationManager();
                GnssCallback cb = this.gnssStatusCallback;
                // Always uses the shared default looper, not the caller's
                RequestOptions defaultOptions = AppContext.defaultOptions;
                Looper looper = null;
                if (defaultOptions != null) {
                    looper = defaultOptions.looper;
                }
                if (looper == null) {
                    looper = Looper.getMainLooper();
                }
                // Returns the platform's own registration result, and a new Handler is built on
                // the chosen looper for each call.
                return locationManager.registerGnssStatusCallback(cb, new Handler(looper));
            }
            return false;
        } catch (Exception ex) {
            Logger.error("sysgnssprd", "", ex);
            return false;
        }
    }

    @Override
    public final boolean unregisterSatelliteCallback(SatelliteCallback callback) {
        GnssCallback statusCallback = this.gnssStatusCallback;
        if (statusCallback != null) {
            try {
                PermissionUtil.locationManager().unregisterGnssStatusCallback(statusCallback);
            } catch (Exception ex) {
                Logger.error("sysgnssprd", "", ex);
            }
        }
        // Returns true even if unregistering threw, whatever callback is passed, and
        // satelliteCallback stays set.
        return true;
    }

    @Override
    public final boolean registerMeasurementCallback(MeasurementCallback callback, RequestOptions req) {
        GnssMeasurementListener listener = this.measurementListener;
        boolean registered = false;
        if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "registerGnssMeasurementsCallback: no loc permission");
            return false;
        }
        this.measurementCallback = callback;
        // On API 24 or below, or without a listener, the stored callback stays unregistered and
        // false is returned.
        if ((Build.VERSION.SDK_INT > 24) && listener != null) {
            try {
                // On API 31 and above with the cloud flag gnss_full_tracking, a full-tracking
                // request is registered and delivered on PermissionUtil's executor. Otherwise
                // measurements arrive on this.handler.
                if ((Build.VERSION.SDK_INT >= 31) && (CloudConfig.instance.getBoolean("gnss_full_tracking", false))) {
                    GnssMeasurementRequest measurementRequest = new GnssMeasurementRequest.Builder().setFullTracking(true).build();
                    registered = PermissionUtil.locationManager().registerGnssMeasurementsCallback(measurementRequest, PermissionUtil.executor(), listener);
                    this.measurementsActive = true;
                    Logger.debug("sysgnssprd", "request rgm full");
                } else {
                    this.measurementsActive = true;
                    registered = PermissionUtil.locationManager().registerGnssMeasurementsCallback(listener, this.handler);
                    Logger.debug("sysgnssprd", "request rgm");
                }
            } catch (Exception ex) {
                Logger.error("sysgnssprd", "", ex);
            }
        }
        // Stays false if the registration threw, yet measurementsActive may already be true.
        return registered;
    }

    @Override
    public final boolean unregisterMeasurementCallback(MeasurementCallback callback) {
        GnssMeasurementListener listener = this.measurementListener;
        // Cleared before the API check, so after any unregister resumeAll will not restore
        // measurements.
        this.measurementsActive = false;
        if ((Build.VERSION.SDK_INT > 24) && listener != null) {
            try {
                PermissionUtil.locationManager().unregisterGnssMeasurementsCallback(listener);
                Logger.debug("sysgnssprd", "remove rgm");
            } catch (Exception ex) {
                Logger.error("sysgnssprd", "", ex);
            }
        }
        return true;
    }

    @Override
    public final boolean addNmeaListener(NmeaCallback callback, RequestOptions req) {
        NmeaListener listener = this.nmeaListener;
        if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "addNmeaListener: no loc permission");
            return false;
        }
        this.nmeaCallback = callback;
        if (listener != null) {
            try {
                // Messages are delivered on this.handler, whatever req holds, and the platform's
                // result is returned.
                return PermissionUtil.locationManager().addNmeaListener(listener, this.handler);
            } catch (Exception ex) {
                Logger.error("sysgnssprd", "", ex);
            }
        }
        return false;
    }

    @Override
    public final boolean removeNmeaListener(NmeaCallback callback) {
        NmeaListener listener = this.nmeaListener;
        if (listener != null) {
            try {
                // Always reports true, and a failure to remove is only logged.
                PermissionUtil.locationManager().removeNmeaListener(listener);
            } catch (Exception ex) {
                Logger.error("sysgnssprd", "", ex);
            }
        }
        return true;
    }

    @Override
    public final boolean registerNavMessageCallback(NavMessageCallback callback, RequestOptions req) {
        NavigationMessageListener listener = this.navMessageListener;
        if (!PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("sysgnssprd", "registerGnssNavigationMessageCallback: no loc permission");
            return false;
        }
        this.navMessageCallback = callback;
        if ((Build.VERSION.SDK_INT > 24) && listener != null) {
            try {
                // As with NMEA, delivery is on this.handler and requires API above 24. A throw or
                // an older API returns false.
                return PermissionUtil.locationManager().registerGnssNavigationMessageCallback(listener, this.handler);
            } catch (Exception ex) {
                Logger.error("sysgnssprd", "", ex);
            }
        }

        return false;
    }

    @Override
    public final boolean unregisterNavMessageCallback(NavMessageCallback callback) {
        NavigationMessageListener listener = this.navMessageListener;
        if ((Build.VERSION.SDK_INT > 24) && listener != null) {
            try {
                // Always reports true, and a failure to unregister is only logged.
                PermissionUtil.locationManager().unregisterGnssNavigationMessageCallback(listener);
            } catch (Exception ex) {
                Logger.error("sysgnssprd", "", ex);
            }
        }
        return true;
    }

    @Override
    public final void resumeAll() {
        // With no stored GPS request, this call throws internally, logs and returns false after
        // removing updates.
        removeGpsUpdates(gpsRequest);
        // Must be read before unregisterMeasurementCallback clears measurementsActive, otherwise
        // measurements would never be restored.
        boolean needRestore = measurementsActive;
        unregisterMeasurementCallback(measurementCallback);
        if (gpsRequest != null) {
            // Replays with the shared default options, so updates move to that looper or the main
            // looper rather than the original caller's.
            this.requestGpsUpdates(gpsRequest, AppContext.defaultOptions);
        }
        // Measurements are restored only if they were active and a callback was stored earlier.
        if (needRestore && measurementCallback != null) {
            this.registerMeasurementCallback(measurementCallback, AppContext.defaultOptions);
        }
    }
}
