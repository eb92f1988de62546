package app.device.state;

import sysutil.PermissionUtil;

/**
 * Whether the app may locate.
 */
public final class PermissionState {
    public static final PermissionState instance = new PermissionState();

    /** True when fine or coarse location is granted. */
    public boolean isGranted() {
        return PermissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")
                || PermissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION");
    }
}
