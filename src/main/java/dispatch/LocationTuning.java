package dispatch;

/**
 * Network-location tuning; app.cloudconfig.ConfigTask fills it from the cloud block "nl".
 */
public final class LocationTuning {
    private LocationTuning() {}

    /** Cell cache query limit (1-50). */
    public static int queryLimit = 10;
    /** Merge distance in metres (1-100). */
    public static int groupDistance = 20;
    /** Merge time in seconds (1-100). */
    public static long groupTime = 10L;
    /** Most fixes merged (1-50). */
    public static int groupMax = 10;
    /** Longest cache age in seconds (3600-259200). */
    public static long maxTime = 86400L;
    /** Most access points sent (1-200). */
    public static int wifiMax = 30;
    /** Most cells sent (1-50). */
    public static int cellMax = 10;
    /** Online interval in ms. */
    public static long interval = 30000L;
    public static boolean nProtocol;
    public static boolean ipv6;
    /** Protocol version, "5.6" or "5.7". */
    public static String version = "5.6";
    public static boolean sensor;
    /** Distance in metres beyond which an offline fix is dropped. */
    public static float offDistance = 1000.0f;
    public static String peakTime = "";
    public static boolean newStrategy;
    public static boolean llut;
    public static boolean semanticsOffline;
    /** Whether the light and pressure sensor features are used. */
    public static boolean sensorFeatureEnabled = true;
    /** Whether Wi-Fi scans are refreshed in the background (SDK 29+). */
    public static boolean backgroundScanEnabled = true;
    /** The network-location track history's length cap (entries). */
    public static int maxHistory = 50;
}
