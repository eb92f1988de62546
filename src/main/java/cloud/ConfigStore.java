package cloud;

import app.remote.Task;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud config of the location SDK: one JSON object of named blocks. Each update replaces the
 * blocks and lets every registered task apply its own block (or reset when the block is gone).
 */
public final class ConfigStore {
    private volatile JSONObject values = new JSONObject();
    private final List<Task> tasks = new ArrayList<>();

    public synchronized void register(Task task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /** Tasks that run on a handler's looper instead of the updating thread. */
    private final java.util.Map<Task, android.os.Handler> handlers = new java.util.concurrent.ConcurrentHashMap<>();

    /** Registers task; each update runs it on handler's looper. */
    public void addListener(Task task, android.os.Handler handler) {
        handlers.put(task, handler);
        register(task);
    }

    /** Installs a new config and runs every registered task over it. */
    public void update(JSONObject config) {
        values = config != null ? config : new JSONObject();
        List<Task> copy;
        synchronized (this) {
            copy = new ArrayList<>(tasks);
        }
        for (Task task : copy) {
            Runnable apply = values.has(task.key) ? task::loadConfig : task::resetOfflineSettings;
            android.os.Handler handler = handlers.get(task);
            if (handler != null) {
                handler.post(apply);
            } else {
                apply.run();
            }
        }
    }

    /** The block under key; def when absent, null when present but not an object. */
    public JSONObject getObject(String key, JSONObject def) {
        JSONObject config = values;
        if (!config.has(key)) {
            return def;
        }
        return config.optJSONObject(key);
    }

    public JSONObject getJson(String key, JSONObject def) {
        return getObject(key, def);
    }

    public JSONObject getJsonObject(String key, JSONObject def) {
        return getObject(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return values.optBoolean(key, def);
    }

    public String getString(String key, String def) {
        return values.optString(key, def);
    }

    /** Note the order: default first, then key. */
    public long getLong(long def, String key) {
        return values.optLong(key, def);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
