package sensorbuf;

import com.amap.location.support.security.gnssrtk.RtkSolM;

import java.util.List;

/**
 * Sensor-window features: how much the device turned since the last solve. anchor is the last
 * rotation sample seen, anchorTime the solve time it was taken at.
 */
public class SensorWindow {
    public double[] anchor;
    public long anchorTime;

    /**
     * {rotation angle in degrees from the anchor to the newest sample, seconds since anchorTime};
     * both 0 until an anchor exists. The newest sample becomes the anchor.
     */
    public double[] compute(RtkSolM solution, long time, List samples) {
        double[] out = new double[2];
        if (samples == null || samples.isEmpty()) {
            return out;
        }
        double[] newest = (double[]) samples.get(samples.size() - 1);
        if (this.anchor != null) {
            double dot = 0.0;
            for (int i = 1; i < 5; i++) {
                dot += this.anchor[i] * newest[i];
            }
            out[0] = Math.toDegrees(2.0 * Math.acos(Math.min(1.0, Math.abs(dot))));
            out[1] = (time - this.anchorTime) / 1000.0;
        }
        this.anchor = newest;
        this.anchorTime = time;
        return out;
    }
}
