/*
 * A runnable that asks the platform SensorManager to hand over the samples batched for the
 * buffer's sensor registrations at once.
 */
package sensorbuf;

import android.content.Context;
import android.hardware.SensorManager;

import buffer.SensorBuffer;
import dispatch.AppContext;

/** Asks the sensor hub to deliver the buffer's pending (batched) samples now. */
public final class SensorFlushTask implements Runnable {
    public final SensorBuffer buffer;
    public final int kind;

    public SensorFlushTask(SensorBuffer buffer, int kind) {
        this.buffer = buffer;
        this.kind = kind;
    }

    @Override
    public void run() {
        SensorManager manager = (SensorManager) AppContext.context.getSystemService(Context.SENSOR_SERVICE);
        // flush returns without waiting; the batched samples then arrive at the buffer as ordinary
        // listener events.
        manager.flush(this.buffer);
    }
}
