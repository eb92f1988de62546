package listener;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;

import measurement.RawMeasurement;

/** Receives what the GNSS driver hands on: raw measurement epochs and GPS fixes. */
public interface GnssListener {
    void onMeasurements(List<RawMeasurement> measurements, AmapGnssClock clock);

    void onLocation(AmapLocation location);
}
