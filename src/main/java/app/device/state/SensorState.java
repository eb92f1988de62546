package app.device.state;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import dispatch.AppContext;

/**
 * The device's sensors.
 */
public final class SensorState {
    public static final SensorState instance = new SensorState();
    /** The same state under the name the uploaders read. */
    public static final SensorState current = instance;

    /** The connection uploads would go over: 0 none, 1 mobile, 2 Wi-Fi (or Ethernet). */
    public int getNetworkType() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        int type = info.getType();
        return type == android.net.ConnectivityManager.TYPE_WIFI || type == android.net.ConnectivityManager.TYPE_ETHERNET ? 2 : 1;
    }

    public SensorManager manager() {
        return (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The default sensor of this type, or null when the device has none. */
    public Sensor getSensor(int type) {
        return manager().getDefaultSensor(type);
    }

    /** Same as getNetworkType (the name the session listeners use): 0 means no connection. */
    public int getLevel() {
        return getNetworkType();
    }

    private android.telephony.SignalStrength signal() {
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager)
                AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        return phone == null ? null : phone.getSignalStrength();
    }

    /** The serving cell's signal strength in dBm, 0 when unknown. */
    public int getSignalStrength() {
        android.telephony.SignalStrength signal = signal();
        if (signal == null || signal.getCellSignalStrengths().isEmpty()) {
            return 0;
        }
        return signal.getCellSignalStrengths().get(0).getDbm();
    }

    /** The signal level (0-4) as text, empty when unknown. */
    public String getSignalLevel() {
        android.telephony.SignalStrength signal = signal();
        return signal == null ? "" : String.valueOf(signal.getLevel());
    }

    /** The power level: 2 while charging, 1 on a low battery (15 % or less), 0 otherwise. */
    public int getPowerLevel() {
        android.content.Intent battery = AppContext.context.registerReceiver(null,
                new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int status = battery.getIntExtra(android.os.BatteryManager.EXTRA_STATUS, -1);
        if (status == android.os.BatteryManager.BATTERY_STATUS_CHARGING
                || status == android.os.BatteryManager.BATTERY_STATUS_FULL) {
            return 2;
        }
        int level = battery.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
        return level >= 0 && scale > 0 && level * 100 <= 15 * scale ? 1 : 0;
    }
}
