package dispatch;

import java.util.HashSet;
import java.util.List;

import measurement.RawMeasurement;

/** The classifier's 7 observation features of one epoch. */
public final class ObservationFeatures {
    private ObservationFeatures() {
    }

    /**
     * {count, mean C/N0, max C/N0, min C/N0, C/N0 standard deviation, count above 35 dB-Hz,
     * constellations}; with rtkMode 1 only measurements with a decoded time of week count.
     */
    public static double[] extract(List<RawMeasurement> measurements, int rtkMode) {
        double[] out = new double[7];
        double sum = 0.0;
        double squares = 0.0;
        double max = 0.0;
        double min = Double.MAX_VALUE;
        HashSet<Integer> systems = new HashSet<>();
        for (RawMeasurement m : measurements) {
            if (rtkMode == 1 && (m.state & (8 | 128)) == 0) {
                continue;
            }
            out[0]++;
            sum += m.cn0DbHz;
            squares += m.cn0DbHz * m.cn0DbHz;
            max = Math.max(max, m.cn0DbHz);
            min = Math.min(min, m.cn0DbHz);
            if (m.cn0DbHz > 35.0) {
                out[5]++;
            }
            systems.add(m.constellationType);
        }
        if (out[0] > 0) {
            out[1] = sum / out[0];
            out[2] = max;
            out[3] = min;
            out[4] = Math.sqrt(Math.max(0.0, squares / out[0] - out[1] * out[1]));
        }
        out[6] = systems.size();
        return out;
    }
}
