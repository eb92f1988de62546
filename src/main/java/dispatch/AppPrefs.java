package dispatch;

import android.content.SharedPreferences;

/**
 * The location SDK's preferences (file "amap_location" of AppContext.context).
 */
public final class AppPrefs {
    private AppPrefs() {}

    public static SharedPreferences store() {
        return AppContext.context.getSharedPreferences("amap_location", 0);
    }

    /** The text stored under key, def when none. */
    public static String getString(String key, String def) {
        return store().getString(key, def);
    }

    /** The preferences themselves (getLong reads 0 for a missing key). */
    public static AppPrefs getInstance() {
        return INSTANCE;
    }

    private static final AppPrefs INSTANCE = new AppPrefs();

    public long getLong(String key) {
        return store().getLong(key, 0L);
    }

    /** Whether offline location may run. */
    public static void setOfflineEnabled(boolean enabled) {
        store().edit().putBoolean("offline_enabled", enabled).apply();
    }
}
