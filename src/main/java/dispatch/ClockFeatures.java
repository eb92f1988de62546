package dispatch;

import android.location.Location;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;

import measurement.RawMeasurement;

/** The classifier's 17 clock and range features of one epoch. */
public final class ClockFeatures {
    private ClockFeatures() {
    }

    /**
     * [0] full bias known, [1] bias known, [2] bias ns, [3..9] measurements per constellation type
     * 1-7, [10] mean and [11] spread of the pseudorange rates (m/s), [12] mean range uncertainty
     * (m), [13] distance from refCoords to location (m, 0 without either), [14] location accuracy,
     * [15] measurement count, [16] mode.
     */
    public static double[] extract(List<RawMeasurement> measurements, AmapGnssClock clock, int mode,
                                   AmapLocation location, double[] refCoords) {
        double[] out = new double[17];
        if (clock != null) {
            out[0] = clock.a(4) ? 1 : 0;
            out[1] = clock.a(8) ? 1 : 0;
            out[2] = clock.c;
        }
        double rates = 0.0;
        double rateSquares = 0.0;
        double uncertainty = 0.0;
        for (RawMeasurement m : measurements) {
            if (m.constellationType >= 1 && m.constellationType <= 7) {
                out[2 + m.constellationType]++;
            }
            rates += m.pseudorangeRateMetersPerSecond;
            rateSquares += m.pseudorangeRateMetersPerSecond * m.pseudorangeRateMetersPerSecond;
            uncertainty += m.receivedSvTimeUncertaintyNanos * 0.299792458;
        }
        int n = measurements.size();
        if (n > 0) {
            out[10] = rates / n;
            out[11] = Math.sqrt(Math.max(0.0, rateSquares / n - out[10] * out[10]));
            out[12] = uncertainty / n;
        }
        if (location != null) {
            if (refCoords != null && (refCoords[0] != 0.0 || refCoords[1] != 0.0)) {
                float[] distance = new float[1];
                Location.distanceBetween(refCoords[0], refCoords[1], location.f, location.g, distance);
                out[13] = distance[0];
            }
            out[14] = location.k;
        }
        out[15] = n;
        out[16] = mode;
        return out;
    }
}
