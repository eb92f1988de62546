/*
 * Stops a SensorBuffer when run: it unregisters the buffer's listener, clears the collected
 * samples under the write lock, quits the sensor thread's looper and then forgets that thread and
 * its handler.
 */
package buffer;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;

import dispatch.AppContext;

/**
 * Kind 0 stops a SensorBuffer: stops listening, drops the collected samples and ends its sensor
 * thread, so the next classifier start begins afresh.
 */
public final class BufferTask implements Runnable {
    public final int kind;
    public final SensorBuffer buffer;

    public BufferTask(int kind, SensorBuffer buffer) {
        this.kind = kind;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        SensorBuffer target = this.buffer;
        target.enabled = false;
        if (AppContext.context != null) {
            SensorManager manager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
            // Unregisters the observer when one is set, since the buffer's notes name it as the
            // listener to register; otherwise it unregisters the buffer itself.
            manager.unregisterListener(target.observer != null ? target.observer : target);
        }
        // The write lock keeps this clear from interleaving with the add in onSensorChanged.
        target.lock.writeLock().lock();
        try {
            target.samples.clear();
        } finally {
            target.lock.writeLock().unlock();
        }
        Handler executor = target.executor;
        if (executor != null) {
            executor.getLooper().quitSafely();
        }
        target.executor = null;
        target.thread = null;
    }
}
