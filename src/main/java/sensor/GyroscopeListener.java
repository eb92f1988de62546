package sensor;

/**
 * Receives gyroscope samples: a timestamp in nanoseconds and six values (three rates, three biases).
 */
public interface GyroscopeListener {
    void onGyroscope(long timestamp, float[] values);
}
