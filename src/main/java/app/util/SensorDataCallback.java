package app.util;

/** Receives sensor events: the sensor type, the event time (ns since boot) and its values. */
public interface SensorDataCallback {
    void onSensorData(int type, long timestampNanos, float[] values);
}
