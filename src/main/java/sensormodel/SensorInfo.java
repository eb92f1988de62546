/*
 * A mutable record of one sensor's description, as SensorProvider.getSensorInfo returns it;
 * callers read and set its public fields directly.
 */
package sensormodel;

/** A sensor's description, copied from android.hardware.Sensor. */
public class SensorInfo {
    public String name;
    public String vendor;
    public int type;
    public String stringType;
    public int fifoMaxEventCount;
    public int fifoReservedEventCount;
    public int id;
    public int maxDelay;
    public int minDelay;
    public float power;
    public int version;
    public float maximumRange;
    public float resolution;
}
