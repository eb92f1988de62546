/*
 * Bridges the platform LocationManager's GNSS status and raw measurement callbacks to the SDK's
 * SatelliteCallback and MeasurementCallback. Each register method wraps the SDK callback in a
 * platform callback, stores the pair in a map keyed by the SDK callback, and registers the wrapper
 * with the given Handler. The matching unregister method takes the wrapper out of its map and
 * passes it back to LocationManager. Both maps are only touched inside synchronized methods, so
 * registering and removing from different threads do not interleave.
 */
package location;

import android.content.Context;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

import app.satellite.SatelliteInfo;
import app.satellite.gnss.GnssSatelliteInfo;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import gnss.MeasurementCallback;
import gnss.SatelliteCallback;

import measurement.RawMeasurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers the SDK's GNSS signal callbacks with the platform LocationManager: a satellite
 * callback gets each satellite status as SatelliteInfo items, a measurement callback each raw
 * measurement batch as RawMeasurement items with its clock. Registering needs the location
 * permission.
 */
public final class LocationManagerProxy {
    private final LocationManager locationManager;
    /**
     * Keyed by the SDK callback so the unregister methods can find the exact wrapper instance that
     * was registered, which is the one LocationManager needs to remove it.
     */
    private final Map<SatelliteCallback, GnssStatus.Callback> statusCallbacks = new HashMap<>();
    private final Map<MeasurementCallback, GnssMeasurementsEvent.Callback> measurementCallbacks = new HashMap<>();

    public LocationManagerProxy(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The Handler decides which thread runs the wrapper's methods, and so which thread runs
     * callback's methods.
     */
    public synchronized void registerCollector(SatelliteCallback callback, Handler handler) {
        GnssStatus.Callback status = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                callback.onStarted();
            }

            @Override
            public void onStopped() {
                callback.onStopped();
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                callback.onFirstFix(ttffMillis);
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                // One pass over the status builds a SatelliteInfo per satellite, counts the
                // satellites used in the fix, and sums C/N0 over the satellites with a positive
                // reading.
                ArrayList<SatelliteInfo> satellites = new ArrayList<>();
                int used = 0;
                int withSignal = 0;
                float cn0Sum = 0f;
                for (int n = 0; n < status.getSatelliteCount(); n++) {
                    SatelliteInfo info = new GnssSatelliteInfo();
                    info.constellationType = status.getConstellationType(n);
                    info.svid = status.getSvid(n);
                    info.cn0DbHz = status.getCn0DbHz(n);
                    info.usedInFix = status.usedInFix(n);
                    info.elevationDegrees = status.getElevationDegrees(n);
                    info.azimuthDegrees = status.getAzimuthDegrees(n);
                    info.hasEphemerisData = status.hasEphemerisData(n);
                    info.hasAlmanacData = status.hasAlmanacData(n);
                    // The carrier frequency is only read when the platform reports one; otherwise
                    // this code does not set it.
                    if (status.hasCarrierFrequencyHz(n)) {
                        info.carrierFrequencyHz = status.getCarrierFrequencyHz(n);
                    }
                    satellites.add(info);
                    if (info.usedInFix) {
                        used++;
                    }
                    // Satellites with zero C/N0 are left out of the average so untracked entries
                    // don't pull it down; e.g. readings 30, 40 and 0 give withSignal 2 and an
                    // average of 35, not about 23.3.
                    if (status.getCn0DbHz(n) > 0f) {
                        withSignal++;
                        cn0Sum += status.getCn0DbHz(n);
                    }
                }
                // With no satellite above zero, 0 is reported rather than computing 0f/0, which
                // would give NaN.
                callback.onSatelliteChanged(used, withSignal == 0 ? 0f : cn0Sum / withSignal, satellites);
            }
        };
        statusCallbacks.put(callback, status);
        locationManager.registerGnssStatusCallback(status, handler);
    }

    public synchronized void registerReporter(MeasurementCallback callback, Handler handler) {
        GnssMeasurementsEvent.Callback measurements = new GnssMeasurementsEvent.Callback() {
            @Override
            public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
                ArrayList<RawMeasurement> list = new ArrayList<>();
                // Each platform measurement is copied field by field into a RawMeasurement, so the
                // list passed on holds the SDK's own objects.
                for (GnssMeasurement measurement : event.getMeasurements()) {
                    list.add(new RawMeasurement(measurement));
                }
                // The clock is wrapped for each event and delivered with the measurements of the
                // same epoch.
                callback.onMeasurement(list, new AmapGnssClock(event.getClock()));
            }

            @Override
            public void onStatusChanged(int status) {
                callback.onStatusChanged(status);
            }
        };
        measurementCallbacks.put(callback, measurements);
        locationManager.registerGnssMeasurementsCallback(measurements, handler);
    }

    /**
     * Does nothing when callback was never registered or was already removed, since remove returns
     * null then.
     */
    public synchronized void unregisterCollector(SatelliteCallback callback) {
        GnssStatus.Callback status = statusCallbacks.remove(callback);
        if (status != null) {
            locationManager.unregisterGnssStatusCallback(status);
        }
    }

    /**
     * Same lookup-and-remove rule as unregisterCollector, applied to the measurement wrappers.
     */
    public synchronized void unregisterReporter(MeasurementCallback callback) {
        GnssMeasurementsEvent.Callback measurements = measurementCallbacks.remove(callback);
        if (measurements != null) {
            locationManager.unregisterGnssMeasurementsCallback(measurements);
        }
    }
}
