package session;

/**
 * A GNSS algorithm's sensor session: its listener on the sensor service, whether it is active and
 * how many samples it has taken.
 */
public class SensorSession {
    public Object listener;
    public boolean active;
    public int count;
}
