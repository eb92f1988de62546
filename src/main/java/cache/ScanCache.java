package cache;

import scan.ScanInfo;

/** The last Wi-Fi scan handed to the engine (null when none is known). */
public final class ScanCache {
    private static final ScanCache INSTANCE = new ScanCache();
    private volatile ScanInfo latest;

    private ScanCache() {
    }

    public static ScanCache getInstance() {
        return INSTANCE;
    }

    public void update(ScanInfo scan) {
        latest = scan;
    }
}
