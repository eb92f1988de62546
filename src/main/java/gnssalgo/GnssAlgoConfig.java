package gnssalgo;

import algo.AlgoConfig;

import gnss.soft.SoftGnssConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies the GNSS algorithm blocks of the cloud config: "gnssrtk" (the type-0 classifier in
 * algo.AlgoConfig), "gnsssoft" (soft GNSS), "gnssdrift" (keeping the engine up without requests)
 * and "gnss3dma" (3DMA switch and reports). Absent keys keep the current value.
 */
public final class GnssAlgoConfig {
    private GnssAlgoConfig() {
    }

    /** Whether the 3DMA detector is built on the algorithm looper. */
    public static volatile boolean s3dmaEnable;

    public static void applyRtk(JSONObject config) {
        AlgoConfig.modelMode = config.optInt("modelMode", AlgoConfig.modelMode);
        AlgoConfig.streakOn = config.optInt("streakOn", AlgoConfig.streakOn);
        AlgoConfig.streakOff = config.optInt("streakOff", AlgoConfig.streakOff);
        AlgoConfig.maxMisses = config.optInt("maxMisses", AlgoConfig.maxMisses);
        AlgoConfig.maxAge = config.optLong("maxAge", AlgoConfig.maxAge);
        JSONArray flags = config.optJSONArray("featureFlags");
        if (flags != null && flags.length() == AlgoConfig.featureFlags.length) {
            int[] values = new int[flags.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = flags.optInt(i, AlgoConfig.featureFlags[i]);
            }
            AlgoConfig.featureFlags = values;
        }
    }

    public static void applySoft(JSONObject config) {
        SoftGnssConfig.apply(config);
    }

    public static void applyDrift(JSONObject config) {
        AlgoConfig.suspendedA = config.optBoolean("keepAlive", AlgoConfig.suspendedA);
    }

    public static void apply3dma(JSONObject config) {
        s3dmaEnable = config.optBoolean("enable", s3dmaEnable);
        AlgoConfig.reportMode = config.optInt("reportMode", AlgoConfig.reportMode);
    }
}
