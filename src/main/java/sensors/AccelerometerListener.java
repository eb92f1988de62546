package sensors;

/** Receives accelerometer samples in g: three axis readings followed by three bias values. */
public interface AccelerometerListener {
    void onAccelerometerChanged(long timestampNanos, float[] values);
}
