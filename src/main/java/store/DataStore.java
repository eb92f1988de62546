package store;

import org.json.JSONObject;

import provider.DbProvider;

/**
 * One collection table and the settings that bound it (maxSizeInDB, validityTimeInDB, blockCount,
 * storePeriod, bufferSize in config.json).
 */
public class DataStore {
    public final String tag;
    public final DbProvider provider;
    /** The table as the provider's calls name it. */
    public final String tableKey;
    /** The table as the raw SQL names it. */
    public final String tableName;
    public final Config config;

    public DataStore(String tag, DbProvider provider, String tableName, JSONObject json) {
        this.tag = tag;
        this.provider = provider;
        this.tableKey = tableName;
        this.tableName = tableName;
        this.config = new Config();
        this.config.json = json;
    }

    /** The store's settings, read on every use. */
    public static final class Config {
        public Object json;
    }
}
