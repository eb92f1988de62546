package json;

import org.json.JSONObject;

/** Small JSON checks. */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** Whether json (may be null) has a non-null value under key. */
    public static boolean has(String key, JSONObject json) {
        return json != null && json.has(key) && !json.isNull(key);
    }
}
