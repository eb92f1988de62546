package app.cache;

import app.cell.record.CellRecord;
import app.wifi.WifiRecord;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scan cache: the last 200 cells and access points seen, by key, newest last.
 */
public final class CacheUtils {
    private CacheUtils() {}

    public static final Map<String, Object> pages = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > 200;
        }
    };

    /** Caches scanned cells (app.cell.record.CellRecord). */
    public static void addPagesFromItems(List cells) {
        if (cells == null) {
            return;
        }
        synchronized (pages) {
            for (Object cell : cells) {
                pages.put("cell:" + cell, (CellRecord) cell);
            }
        }
    }

    /** Caches scanned access points (app.wifi.WifiRecord). */
    public static void addPageRecords(List wifis) {
        if (wifis == null) {
            return;
        }
        synchronized (pages) {
            for (Object wifi : wifis) {
                pages.put("wifi:" + WifiRecord.toKey(((WifiRecord) wifi).bssid), wifi);
            }
        }
    }

    /** The key of a cell's (lac, cid) pair. */
    public static long packKey(int lac, int cid) {
        return ((long) lac << 32) | (cid & 0xFFFFFFFFL);
    }

    /** Seconds since the cell with this packKey was cached (at most 32767), or -1 when it is not. */
    public static short getPageAge(long key) {
        synchronized (pages) {
            for (Object page : pages.values()) {
                if (page instanceof CellRecord) {
                    CellRecord cell = (CellRecord) page;
                    if (packKey(cell.getLac(), cell.getCid()) == key) {
                        return ageOf(cell.timestamp);
                    }
                }
            }
        }
        return -1;
    }

    /** Whole seconds since time (ms), within 0..32767. */
    public static short ageOf(long time) {
        long seconds = (System.currentTimeMillis() - time) / 1000L;
        return (short) Math.max(0L, Math.min(32767L, seconds));
    }
}
