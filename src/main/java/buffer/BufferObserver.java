package buffer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * The listener a SensorBuffer registers for its sensor (kind 2, the game rotation vector): it
 * passes each sample to the buffer unless the buffer is paused.
 */
public final class BufferObserver implements SensorEventListener {
    public final SensorBuffer buffer;
    public final int kind;

    public BufferObserver(SensorBuffer buffer, int kind) {
        this.buffer = buffer;
        this.kind = kind;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (!buffer.paused) {
            buffer.onSensorChanged(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
