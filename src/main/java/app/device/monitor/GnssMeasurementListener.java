/*
 * Converts each platform measurement epoch into a RawMeasurement list and a wrapped clock. The
 * same list and clock go first to the provider's optional measurement callback, then to the GNSS
 * driver. Status changes go only to the callback.
 */
package app.device.monitor;

import dispatch.AppContext;

import gnss.MeasurementCallback;

import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import measurement.RawMeasurement;

import java.util.ArrayList;

/**
 * The platform measurement callback of SystemGnssProvider: each epoch becomes a RawMeasurement list
 * with its AmapGnssClock for provider.measurementCallback and the GNSS driver.
 */
public final class GnssMeasurementListener extends GnssMeasurementsEvent.Callback {
    public final SystemGnssProvider provider;

    public GnssMeasurementListener(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onGnssMeasurementsReceived(GnssMeasurementsEvent event) {
        // One RawMeasurement per platform measurement, in the event's order.
        ArrayList<RawMeasurement> list = new ArrayList<>();
        for (GnssMeasurement measurement : event.getMeasurements()) {
            list.add(new RawMeasurement(measurement));
        }
        AmapGnssClock clock = new AmapGnssClock(event.getClock());
        // Read once, so the null check and the call see the same callback.
        MeasurementCallback callback = provider.measurementCallback;
        if (callback != null) {
            callback.onMeasurement(list, clock);
        }
        // The driver gets every epoch, with or without a callback, and receives the same list
        // object the callback got.
        AppContext.services.gnssDriver().onMeasurements(list, clock);
    }

    @Override
    public void onStatusChanged(int status) {
        // Without a callback the status change is dropped; the driver never sees it.
        MeasurementCallback callback = provider.measurementCallback;
        if (callback != null) {
            callback.onStatusChanged(status);
        }
    }
}
