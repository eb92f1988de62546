package gnss.soft;

import org.json.JSONObject;

/** Settings of the soft-GNSS algorithm (request type 1), from the cloud key "gnsssoft". */
public final class SoftGnssConfig {
    private SoftGnssConfig() {
    }

    /** Shortest spacing of two solves once a soft fix is held, ms. */
    public static long minIntervalMillis = 1000L;
    /** Solver type; 6 is used only after 5 good epochs in a row, else 4. */
    public static int algoType = 4;
    /** Run reports: 0 successes only, 1 all, 2 all with the epochs. */
    public static int reportRgmType = 0;

    /** Takes the values present in config ("interval", "algoType", "reportRgmType"). */
    public static void apply(JSONObject config) {
        if (config == null) {
            return;
        }
        minIntervalMillis = config.optLong("interval", minIntervalMillis);
        algoType = config.optInt("algoType", algoType);
        reportRgmType = config.optInt("reportRgmType", reportRgmType);
    }
}
