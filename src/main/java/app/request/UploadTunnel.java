package app.request;

import app.client.ClientInfo;
import app.upload.UploadSession;

import collect.upload.UploadController;

import com.amap.api.col._3sl.E_2;
import com.amap.api.col._3sl.U5_2;

import java.util.HashMap;

import org.json.JSONObject;

import provider.DbProvider;

import schema.CountColumns;

import store.DataStore;

/**
 * One upload tunnel of the collection store: the client and scanner it serves, the session that
 * keeps its count table (provider, tableName) within the settings, and the controller that
 * uploads. Counts wait in pendingCounts (type to count) until the session writes them.
 */
public class UploadTunnel {
    public HashMap extras;
    public E_2 client;
    public int mode;
    public U5_2 scanner;
    public UploadSession session;
    public UploadController controller;
    /** The client's info and the settings of mode, as RequestConfigurator found them. */
    public ClientInfo clientInfo;
    public JSONObject modeConfig;

    /** maxSizeInDB, validityTimeInDB, timeGapOfAutoMerge, storePeriod and bufferSize in json. */
    public final DataStore.Config settings = new DataStore.Config();
    public DbProvider provider;
    public String tableName = CountColumns.TABLE;
    public final HashMap<Integer, Integer> pendingCounts = new HashMap<>();
    /** Rows up to this ID have been uploaded and are not merged into any more. */
    public long lastUploadedId;

    public UploadTunnel() {
        settings.json = new JSONObject();
    }

    /** Adds n to the pending count of type. */
    public void count(int type, int n) {
        synchronized (pendingCounts) {
            Integer old = pendingCounts.get(type);
            pendingCounts.put(type, (old == null ? 0 : old) + n);
        }
    }
}
