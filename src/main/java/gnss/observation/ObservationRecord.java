package gnss.observation;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

import measurement.RawMeasurement;

/** One epoch of raw GNSS measurements with its clock and the times it arrived. */
public class ObservationRecord {
    /** Time of the epoch, Unix ms (compared with fix times). */
    public long tickTime;
    /** Wall-clock time when the epoch arrived, ms. */
    public long unixTime;
    public List<RawMeasurement> measurements;
    public AmapGnssClock clock;

    public ObservationRecord(long tickTime, long unixTime, List<RawMeasurement> measurements, AmapGnssClock clock) {
        this.tickTime = tickTime;
        this.unixTime = unixTime;
        this.measurements = measurements;
        this.clock = clock;
    }
}
