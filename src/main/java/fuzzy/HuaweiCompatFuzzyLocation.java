package fuzzy;

import app.iod2.DeviceUtil;

/** Huawei's approximate-location permission on Honor devices. */
public final class HuaweiCompatFuzzyLocation {
    private HuaweiCompatFuzzyLocation() {
    }

    /** Whether the grant is re-read on each query. */
    public static volatile boolean needsRefresh = true;

    /** The last read grant. */
    public static volatile boolean granted;

    public static boolean isCompatibleDevice() {
        return DeviceUtil.isHonor();
    }

    public static boolean isSupported() {
        return isCompatibleDevice() && HuaweiFuzzyLocation.isPermissionDefined();
    }
}
