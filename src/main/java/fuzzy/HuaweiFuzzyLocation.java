package fuzzy;

import dispatch.AppContext;

import android.content.pm.PackageManager;

import app.iod2.DeviceUtil;

/**
 * Huawei's approximate location, a permission of its own
 * (com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION).
 */
public final class HuaweiFuzzyLocation {
    private HuaweiFuzzyLocation() {
    }

    static final String PERMISSION = "com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION";

    /** Whether the grant is re-read on each query. */
    public static volatile boolean needsRefresh = true;

    /** The last read grant. */
    public static volatile boolean granted;

    public static boolean isSupported() {
        return DeviceUtil.isHuawei() && isPermissionDefined();
    }

    /** The system declares the vendor permission. */
    static boolean isPermissionDefined() {
        try {
            AppContext.context.getPackageManager().getPermissionInfo(PERMISSION, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
