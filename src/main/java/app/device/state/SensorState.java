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
}
