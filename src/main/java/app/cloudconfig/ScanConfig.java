/*
 * Plain holder that bundles app identity strings, scan and location settings, SDK info and camera
 * quirk flags, with no behavior of its own.
 */
package app.cloudconfig;

import params.LocationConfig;
import sdk.SdkInfo;
import scan.ScanSettings;

public final class ScanConfig {
    public String appName;
    public String appKey;
    public String appVersion;
    public ScanSettings scanSettings;
    public LocationConfig config;
    public String packageName;
    public SdkInfo sdkInfo;
    public CameraQuirks quirks;
}
