package app.device.state;

import android.content.Context;
import android.os.PowerManager;

import dispatch.AppContext;

/**
 * Whether the device is in use.
 */
public final class DeviceState {
    public static final DeviceState instance = new DeviceState();
    /** The same state under the name the session listeners read. */
    public static final DeviceState current = instance;

    /** True while the screen is on (the device is interactive). */
    public boolean isActive() {
        PowerManager power = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }

    /** True while the device's location setting is on. */
    public boolean isLocationEnabled() {
        android.location.LocationManager manager = (android.location.LocationManager)
                AppContext.context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /** Same as isActive (the name the fix callbacks use). */
    public boolean isActiveNow() {
        return isActive();
    }

    /** True while airplane mode is on, which turns the cell radio off. */
    public boolean isCellDisabled() {
        return android.provider.Settings.Global.getInt(AppContext.context.getContentResolver(),
                android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** True while location is switched on. */
    public boolean isAllowed() {
        android.location.LocationManager manager = (android.location.LocationManager)
                AppContext.context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /** True while the app holds the fine location permission. */
    public boolean isAuthorized() {
        return sysutil.PermissionUtil.hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** True while location is switched off for the device (so no provider may run). */
    public boolean isLocationRestricted() {
        return !isLocationEnabled();
    }

    /** True while a data connection is up or being set up. */
    public boolean hasNetwork() {
        return NetworkState.instance.isAvailable();
    }

    /** True while battery saver is on. */
    public boolean isPowerSaving() {
        PowerManager power = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isPowerSaveMode();
    }

    /** True while the GPS provider is enabled. */
    public boolean isGpsOn() {
        android.location.LocationManager manager = (android.location.LocationManager)
                AppContext.context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /** True while Wi-Fi is on. */
    public boolean isWifiOn() {
        android.net.wifi.WifiManager manager = (android.net.wifi.WifiManager)
                AppContext.context.getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /** True while Bluetooth is on. */
    public boolean isBluetoothOn() {
        android.bluetooth.BluetoothManager manager = (android.bluetooth.BluetoothManager)
                AppContext.context.getSystemService(Context.BLUETOOTH_SERVICE);
        android.bluetooth.BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
