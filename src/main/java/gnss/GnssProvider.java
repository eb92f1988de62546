package gnss;

import app.request.GpsRequest;

import navigation.NavMessageCallback;

import threading.RequestOptions;

/**
 * The GNSS provider (the platform's LocationManager behind it): GPS and passive fixes for a
 * GpsRequest, satellite status, raw measurements, NMEA and navigation messages. Each register call
 * answers whether the platform registration took place.
 */
public interface GnssProvider {
    /** Posts the vendor approximate-location refresh that applies to this device. */
    void notifyCapabilities();

    boolean requestGpsUpdates(GpsRequest request, RequestOptions options);

    boolean removeGpsUpdates(GpsRequest request);

    boolean isGpsEnabled();

    boolean requestPassiveUpdates(GpsRequest request, RequestOptions options);

    boolean removePassiveUpdates(GpsRequest request);

    boolean registerSatelliteCallback(SatelliteCallback callback, RequestOptions options);

    boolean unregisterSatelliteCallback(SatelliteCallback callback);

    boolean registerMeasurementCallback(MeasurementCallback callback, RequestOptions options);

    boolean unregisterMeasurementCallback(MeasurementCallback callback);

    boolean addNmeaListener(NmeaCallback callback, RequestOptions options);

    boolean removeNmeaListener(NmeaCallback callback);

    boolean registerNavMessageCallback(NavMessageCallback callback, RequestOptions options);

    boolean unregisterNavMessageCallback(NavMessageCallback callback);

    /** Registers the stored GPS request (and measurements, if they were on) again. */
    void resumeAll();
}
