package app.cloudconfig;

import app.config.ConfigBlock;
import app.store.SdkInfo;
import app.track.ScanSettings;

/**
 * Plain holder of app identity, scan settings, configuration and camera quirks.
 */
public final class ScanConfig {
    public String appName;
    public String appKey;
    public String appVersion;
    public ScanSettings scanSettings;
    public ConfigBlock config;
    public String packageName;
    public SdkInfo sdkInfo;
    public CameraQuirks quirks;
}
