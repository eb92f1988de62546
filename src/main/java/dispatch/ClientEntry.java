package dispatch;

import org.json.JSONObject;

/** A client's upload settings (for example enableUploadWifi), replaced under lock. */
public final class ClientEntry {
    public final Object lock = new Object();
    public JSONObject config;
}
