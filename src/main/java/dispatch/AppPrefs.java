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

    /** Whether offline location may run. */
    public static void setOfflineEnabled(boolean enabled) {
        store().edit().putBoolean("offline_enabled", enabled).apply();
    }
}
