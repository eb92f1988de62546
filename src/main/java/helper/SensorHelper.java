package helper;

/** A GNSS algorithm session's sensor use: active once the session asked for sensor data. */
public final class SensorHelper {
    public volatile boolean active;
}
