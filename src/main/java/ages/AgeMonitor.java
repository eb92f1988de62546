package ages;

/**
 * Watches how old the device's latest cell and Wi-Fi scans are ("cellage", "wifiage"); started
 * once per process by the engine start.
 */
public final class AgeMonitor {
    private static final AgeMonitor INSTANCE = new AgeMonitor();

    public boolean started;
    /** The Q0_2 wrapper the trackers run on. */
    public Object handler;
    public Object cellTracker;
    public Object wifiTracker;

    public static AgeMonitor getInstance() {
        return INSTANCE;
    }
}
