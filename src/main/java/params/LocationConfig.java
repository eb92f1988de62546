package params;

/**
 * Network-location options of one client (ScanConfig.config), filled by CloudLocationClient from
 * defaults, cloud config and the caller's flags.
 */
public final class LocationConfig {
    public boolean cacheEnabled;
    public boolean wifiScanOnColdBoot;
    public boolean wifiScanEnabled;
    public boolean gpsEnabled;
    /** How long a cell scan counts as fresh (ms). */
    public int cellFresh;
    public boolean networkEnabled;
    public boolean reverseGeo;
    /** Forced online interval while navigating and otherwise (ms). */
    public int onNavi;
    public int noNavi;
}
