package sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import dispatch.AppContext;

/**
 * The engine's accelerometer on its own thread ("sensorpxy", see SensorProxyLoop). request(rate)
 * listens at a SensorManager rate (2 = SENSOR_DELAY_UI for a request from the app's main thread);
 * values holds the latest sample.
 */
public final class SensorProxy implements SensorEventListener {
    public static final SensorProxy INSTANCE = new SensorProxy();

    public Thread thread;
    /** The proxy thread's handler, set once its looper runs. */
    public volatile Handler handler;
    public volatile int rate = -1;
    public volatile float[] values;

    public synchronized void request(int rate) {
        this.rate = rate;
        if (handler != null) {
            handler.post(this::apply);
        }
    }

    /** Registers at the requested rate on the proxy thread. */
    void apply() {
        SensorManager manager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null || rate < 0) {
            return;
        }
        manager.unregisterListener(this);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            manager.registerListener(this, accelerometer, rate, handler);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        values = event.values.clone();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
