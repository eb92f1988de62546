package gnss;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/** Receives raw GNSS measurement batches (measurement.RawMeasurement lists) and their status. */
public interface MeasurementCallback {
    void onStatusChanged(int status);

    void onMeasurement(List measurements, AmapGnssClock clock);
}
