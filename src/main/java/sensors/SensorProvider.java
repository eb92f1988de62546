package sensors;

import app.util.SensorDataCallback;

import com.amap.api.col._3sl.Q0_2;

import sensormodel.SensorInfo;

/** The sensor provider: listener registration, sensor descriptions and azimuth. */
public interface SensorProvider {
    /** Delivers type's events to callback on client's handler; false when not registered. */
    boolean registerListener(SensorDataCallback callback, int type, int samplingPeriodUs, Q0_2 client);

    void unregisterListenerForSensor(SensorDataCallback callback, int type);

    void unregisterListener(SensorDataCallback callback);

    /** Azimuth in degrees (-180..180) from gravity and geomagnetic vectors. */
    float getAzimuthDegrees(float[] gravity, float[] geomagnetic);

    /** Null when the device has no such sensor. */
    SensorInfo getSensorInfo(int type);
}
