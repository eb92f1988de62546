package sdk;

/**
 * The SDK's request parameters of one client (ScanConfig.sdkInfo); kind 1 is the location SDK.
 */
public final class SdkInfo {
    public final int kind;
    /** The caller's extra request parameters. */
    public params.ExtraParams extras;

    public SdkInfo(int kind) {
        this.kind = kind;
    }
}
