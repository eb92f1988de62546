package app.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest cell and Wi-Fi lists seen by the scanners, and how many of each arrived.
 */
public final class ScanStats {
    private static final ScanStats INSTANCE = new ScanStats();

    public volatile List cells = new ArrayList();
    public volatile List wifis = new ArrayList();
    public int cellScans;
    public int wifiScans;

    public static ScanStats getInstance() {
        return INSTANCE;
    }

    public synchronized void updateCells(List list) {
        cells = list == null ? new ArrayList() : new ArrayList(list);
        cellScans++;
    }

    public synchronized void updateWifis(List list) {
        wifis = list == null ? new ArrayList() : new ArrayList(list);
        wifiScans++;
    }
}
