package measurement;

import android.os.SystemClock;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/**
 * The latest raw measurement epoch: latest = {List of RawMeasurement, AmapGnssClock}, updateTime its
 * arrival (elapsedRealtime ms); null and 0 before the first.
 */
public final class MeasurementCache {
    public volatile Object[] latest;
    public volatile long updateTime;

    public void update(List measurements, AmapGnssClock clock) {
        latest = new Object[]{measurements, clock};
        updateTime = SystemClock.elapsedRealtime();
    }

    public void clear() {
        latest = null;
        updateTime = 0L;
    }
}
