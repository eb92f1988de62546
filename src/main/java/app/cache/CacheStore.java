package app.cache;

import dispatch.AppPrefs;

import org.json.JSONObject;

/**
 * The network-location cache settings (the "cache" object of the cloud block "nl"), kept in memory
 * and in the SDK's preferences.
 */
public final class CacheStore {
    private CacheStore() {}

    public static volatile JSONObject config = new JSONObject();

    public static void write(JSONObject cache) {
        config = cache;
        AppPrefs.store().edit().putString("nl_cache", cache.toString()).apply();
    }
}
