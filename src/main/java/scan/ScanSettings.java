package scan;

/**
 * Scan settings of one client (ScanConfig.scanSettings): the AMap product id it runs as.
 */
public final class ScanSettings {
    public int sdkVersion;
}
