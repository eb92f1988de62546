package telemetry;

/**
 * What the telemetry module keeps while the engine runs: the battery level (percent: lowest,
 * highest, latest) and status (BatteryManager.BATTERY_STATUS_*), -1 until measured; the counts
 * (lowest, highest, latest) are -1 while nothing counts them.
 */
public final class TelemetryConfig {
    public int minCount;
    public int maxCount;
    public int lastCount;
    public int minLevel;
    public int maxLevel;
    public int lastLevel;
    public int lastState;
}
