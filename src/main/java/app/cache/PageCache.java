package app.cache;

import app.wifi.WifiRecord;

import java.util.Map;

/**
 * The access-point side of the scan cache (CacheUtils.pages): how long ago an access point was
 * last seen.
 */
public final class PageCache {
    private static final PageCache KEY = new PageCache();

    /** The cached pages, by key. */
    public final Map<String, Object> entries = CacheUtils.pages;

    private PageCache() {
    }

    public static PageCache getKey() {
        return KEY;
    }

    /** Seconds since the access point was cached (at most 32767), or -1 when it is not. */
    public static short getPageAge(Map<String, Object> entries, long bssid) {
        Object wifi;
        synchronized (entries) {
            wifi = entries.get("wifi:" + WifiRecord.toKey(bssid));
        }
        return wifi == null ? -1 : CacheUtils.ageOf(((WifiRecord) wifi).timestamp);
    }
}
