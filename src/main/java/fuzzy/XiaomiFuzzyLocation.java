package fuzzy;

import android.os.Build;

import app.iod2.DeviceUtil;
import sysutil.PermissionUtil;

/**
 * Xiaomi's approximate location before Android 12: the user grants coarse location only.
 */
public final class XiaomiFuzzyLocation {
    private XiaomiFuzzyLocation() {
    }

    /** Whether the app runs with approximate location, as last read by refresh. */
    public static volatile boolean enabled;

    /** The accuracy (m) a fix gets under approximate location: the platform's 2 km coarse grid. */
    public static volatile int value = 2000;

    /** A Xiaomi device below API 31 (from 31 the platform's coarse grant covers it). */
    public static boolean isSupported() {
        return DeviceUtil.isXiaomi() && Build.VERSION.SDK_INT < 31;
    }

    /** Re-reads the grant: coarse without fine. */
    public static void refresh() {
        enabled = isSupported() && PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")
                && !PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }
}
