package backend;

import android.content.SharedPreferences;

import dispatch.AppPrefs;

/** The engine store's backend: the SDK preferences ("amap_location"); version is its format. */
public final class StoreBackend {
    public final int version;
    private SharedPreferences.Editor editor;

    public StoreBackend(int version) {
        this.version = version;
    }

    public synchronized void put(String key, String value) {
        if (editor == null) {
            editor = AppPrefs.store().edit();
        }
        editor.putString(key, value);
    }

    /** Writes the pending values; false when there were none or the write failed. */
    public synchronized boolean commit() {
        if (editor == null) {
            return false;
        }
        boolean ok = editor.commit();
        editor = null;
        return ok;
    }
}
