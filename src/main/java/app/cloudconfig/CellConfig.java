package app.cloudconfig;

/** The cell-scan config in force (EventDispatcher keeps it current). */
public final class CellConfig {
    /** Cell scans run unless the cell radio is off (airplane mode). */
    public boolean cellEnabled = true;
    /** Whether location is switched on. */
    public boolean allowed;
    /** Wi-Fi scans can run (Wi-Fi on or scan-always available). */
    public boolean wifiEnabled;
    /** The scan round's start and last scan time (0: scan at the next request). */
    public long startTime;
    public long lastTime;

    /** A connectivity change: the last scan no longer stands, the next request scans again. */
    public void refresh() {
        lastTime = 0L;
    }

    /** Applies the Wi-Fi scan flag; turning it on makes the next request scan again. */
    public static void updateFlag(CellConfig config, boolean enabled) {
        if (enabled && !config.wifiEnabled) {
            config.lastTime = 0L;
        }
        config.wifiEnabled = enabled;
    }
}
