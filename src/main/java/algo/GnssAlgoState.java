package algo;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;

import sensorbuf.SensorWindow;

/** The type 0 classifier's state between runs: hysteresis, last solve and feature inputs. */
public class GnssAlgoState {
    public int clockFeatureMode;
    public boolean streakUp;
    /** Reference latitude and longitude for the clock features. */
    public double[] refCoords;
    public double[] residuals;
    public int[] codes;
    public double[] features;
    public SensorWindow sensorWindow;
    public long lastRunTime;
    public int lastResult = -1;
    public int streak;
    public int misses;
    /**
     * Records one run: the reference location, else the run's location, becomes the reference
     * point of the next clock features.
     */
    public void update(int worst, int satCount, int rtkCode, List measurements, AmapGnssClock clock, AmapLocation location,
                       long firstFixTime, long referenceTime, AmapLocation referenceLocation, int algoType, String fixType,
                       List sensorSamples) {
        AmapLocation reference = referenceLocation != null ? referenceLocation : location;
        if (reference != null) {
            this.refCoords[0] = reference.f;
            this.refCoords[1] = reference.g;
        }
    }
}
