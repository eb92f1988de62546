package fuzzy;

import android.os.Build;

import app.iod2.DeviceUtil;
import sysutil.PermissionUtil;

/**
 * Oppo's approximate location before Android 12: the user grants coarse location only.
 */
public final class OppoFuzzyLocation {
    private OppoFuzzyLocation() {
    }

    /** Whether the app runs with approximate location, as last read by refresh. */
    public static volatile boolean enabled;

    /** A Oppo device below API 31 (from 31 the platform's coarse grant covers it). */
    public static boolean isSupported() {
        return DeviceUtil.isOppo() && Build.VERSION.SDK_INT < 31;
    }

    /** Re-reads the grant: coarse without fine. */
    public static void refresh() {
        enabled = isSupported() && PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")
                && !PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }
}
