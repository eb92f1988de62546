package iodcore;

import app.satellite.SatelliteInfo;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.autonavi.jni.location.security.NativeCore;

import java.util.List;

import measurement.RawMeasurement;

/**
 * The indoor/outdoor (IOD) engine (AppContext.iodEngine): the Java side of the native classifier
 * in NativeCore. A classification writes out[0] = scene (1 indoor, 2 outdoor) and out[1] =
 * confidence (0-100); it writes nothing when it cannot judge (no model, no signal).
 */
public final class IodEngine {
    /** Serializes every call into the native IOD engine and its HMM. */
    public static final Object LOCK = new Object();

    /** Loads the model in modelDir with its four parameters; 1 means loaded. */
    public int init(String modelDir, double[] params) {
        synchronized (LOCK) {
            return NativeCore.iodInit(modelDir, params);
        }
    }

    /** Hands one GPS fix (wall-clock and elapsed time) to the engine. */
    public void addGpsFix(long time, long elapsed, double lat, double lng, double alt, float speed, float bearing,
            float accuracy) {
        synchronized (LOCK) {
            NativeCore.iodAddGpsFix(time, elapsed, lat, lng, alt, speed, bearing, accuracy);
        }
    }

    /** Classifies one satellite status (app.satellite.SatelliteInfo items) at elapsed time. */
    public void classifySatellites(List satellites, long time, int[] out) {
        float[] cn0 = new float[satellites.size()];
        for (int n = 0; n < cn0.length; n++) {
            cn0[n] = ((SatelliteInfo) satellites.get(n)).cn0DbHz;
        }
        synchronized (LOCK) {
            NativeCore.iodDiscern(cn0, time, out);
        }
    }

    /**
     * Classifies one raw measurement epoch (measurement.RawMeasurement items) seen at lat, lng,
     * alt. The position is where the native engine places the receiver for the satellites' lines of
     * sight; the signal strengths decide the scene.
     */
    public void classifyMeasurements(List measurements, AmapGnssClock clock, long time, double lat, double lng,
            double alt, int[] out) {
        float[] cn0 = new float[measurements.size()];
        for (int n = 0; n < cn0.length; n++) {
            cn0[n] = (float) ((RawMeasurement) measurements.get(n)).cn0DbHz;
        }
        synchronized (LOCK) {
            NativeCore.iodDiscern(cn0, time, out);
        }
    }
}
