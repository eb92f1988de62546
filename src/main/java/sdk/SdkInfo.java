package sdk;

/**
 * The SDK's request parameters of one client (ScanConfig.sdkInfo); kind 1 is the location SDK.
 */
public final class SdkInfo {
    public final int kind;

    public SdkInfo(int kind) {
        this.kind = kind;
    }
}
