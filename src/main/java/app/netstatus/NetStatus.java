package app.netstatus;

/**
 * The state of a network-location request: state 0 is success, any other value a failure cause
 * with its message; lastState and lastTime (elapsedRealtime) throttle the failure reports.
 */
public final class NetStatus {
    public int state;
    public String message = "";
    public int lastState;
    public long lastTime;
}
