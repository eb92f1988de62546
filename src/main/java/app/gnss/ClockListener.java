/*
 * Turns the GNSS driver's measurement epochs into timestamped ObservationRecords on the
 * controller, keeping only the newest ones, and then runs its dispatch. It also copies each fix's
 * time into the controller's reference and first-fix times.
 */
package app.gnss;

import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import gnss.observation.ObservationRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listener.GnssListener;
import measurement.RawMeasurement;

/**
 * Feeds a GnssAlgoController from the GNSS driver: each measurement epoch becomes the newest
 * sample (the last 10 are kept) and runs dispatch; each GPS fix becomes the last location.
 */
public final class ClockListener implements GnssListener {
    static final int MAX_SAMPLES = 10;

    public final GnssAlgoController controller;

    public ClockListener(GnssAlgoController controller) {
        this.controller = controller;
    }

    @Override
    public void onMeasurements(List<RawMeasurement> measurements, AmapGnssClock clock) {
        GnssAlgoController controller = this.controller;
        // Both time fields come from the wall clock, read twice, so they can differ by a
        // millisecond.
        ObservationRecord record = new ObservationRecord(System.currentTimeMillis(), System.currentTimeMillis(), measurements, clock);
        CopyOnWriteArrayList<ObservationRecord> samples = controller.samples;
        // The sample list is created on the first epoch if the controller has none.
        if (samples == null) {
            samples = new CopyOnWriteArrayList<>();
            controller.samples = samples;
        }
        samples.add(record);
        // The oldest samples are dropped from the front: on the 11th epoch the first one is
        // removed, which leaves 10.
        while (samples.size() > MAX_SAMPLES) {
            samples.remove(0);
        }
        // This pairs the record's wall-clock time with the monotonic clock read at nearly the same
        // moment.
        controller.anchorUnixTime = record.unixTime;
        controller.anchorTickTime = SystemClock.elapsedRealtime();
        // Runs only after the sample list and the anchor times are updated.
        controller.dispatch();
    }

    @Override
    public void onLocation(AmapLocation location) {
        GnssAlgoController controller = this.controller;
        controller.lastLocation = location;
        controller.referenceTime = location.d;
        // firstFixTime is set once, from the first fix; a fix whose time is 0 leaves it unset.
        if (controller.firstFixTime == 0L) {
            controller.firstFixTime = location.d;
        }
    }
}
