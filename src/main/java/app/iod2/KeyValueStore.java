package app.iod2;

import dispatch.AppPrefs;

/**
 * Single values kept in the SDK's preferences.
 */
public final class KeyValueStore {
    private KeyValueStore() {}

    /** Stores value under key and returns it. */
    public static String putString(String key, String value) {
        AppPrefs.store().edit().putString(key, value).apply();
        return value;
    }

    /** Note the order: value first, then key. */
    public static void putInt(int value, String key) {
        AppPrefs.store().edit().putInt(key, value).apply();
    }
}
