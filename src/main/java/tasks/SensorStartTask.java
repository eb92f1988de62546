/*
 * Turns the running thread into a looper thread for a SensorBuffer: it builds the handler,
 * registers the buffer for game rotation vector events on it, records whether that worked, then
 * loops until the looper quits.
 */
package tasks;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import buffer.SensorBuffer;
import dispatch.AppContext;

/** Kind 5: the body of a SensorBuffer's thread, which listens to the game rotation vector. */
public final class SensorStartTask implements Runnable {
    public final int kind;
    public final Object target;

    public SensorStartTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        SensorBuffer buffer = (SensorBuffer) this.target;
        // Looper.prepare must come first, since the Handler below needs this thread's looper.
        Looper.prepare();
        buffer.executor = new Handler(Looper.myLooper());
        SensorManager manager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        buffer.enabled = sensor != null && manager.registerListener(buffer, sensor, SensorManager.SENSOR_DELAY_GAME, buffer.executor);
        Looper.loop();
    }
}
