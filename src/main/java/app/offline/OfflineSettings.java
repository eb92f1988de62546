package app.offline;

/**
 * Offline-location settings from the cloud block "l" (see app.cloudconfig.ConfigTask).
 */
public final class OfflineSettings {
    public boolean enabled;
    public long locTime;
    public boolean locAvailable;
    public int locTimeout;
    public int locMinWifi;
    public int locMaxRetry;
    public int locNoWifiRetry;
    public int locMaxPerRound;
    public boolean locNoFreqDrop;
    public int locUpdateQuota;
    public float sensorDecay;
    public int sensorEffect;
    public float sensorRadius;
    /** Longest age of a cached cell in seconds. */
    public int cacheAge;
    /** Longest age of a cached Wi-Fi in seconds. */
    public int wifiAge;
    public boolean logOnlyEnabled;
    public int offlineRetryTime;
}
