package gnssalgo;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import network.NetworkManager;

/**
 * The sensor-state listener of the GNSS algorithms: once the accelerometer delivers, it marks its
 * state holder ready (timeout = 1), which the controller's dispatch requires.
 */
public class SensorLock implements SensorEventListener {
    public final NetworkManager owner;

    public SensorLock(NetworkManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        this.owner.timeout = 1;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
