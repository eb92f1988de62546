package buffer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Collects game-rotation-vector samples ({timestamp ns, x, y, z, w}) between classifier runs, on its
 * own sensor thread; enabled once that thread listens.
 */
public class SensorBuffer implements SensorEventListener {
    public volatile boolean enabled;
    public ArrayList samples = new ArrayList<>();
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public Thread thread;
    public Handler executor;
    /** While set, the observer drops incoming samples. */
    public volatile boolean paused;
    /** Stops the buffer (BufferTask kind 0). */
    public Runnable task;
    /** The listener to register for the sensor; it honours paused. */
    public SensorEventListener observer;

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        double[] sample = {event.timestamp, v[0], v[1], v[2], v.length > 3 ? v[3] : 0.0};
        this.lock.writeLock().lock();
        try {
            this.samples.add(sample);
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
