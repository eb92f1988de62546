package offline;

import db.DbConfig;

import dispatch.AppServices;
import dispatch.Logger;

import location.LocationDatabase;

/**
 * The mini offline cache: table LCL keeps locations of recently seen cells (cell key, encoded
 * coordinates, accuracy) with the time in seconds they were stored. getInstance opens the
 * database again after closeDatabase.
 */
public final class MiniOfflineDatabase implements DbConfig {
    private static final String CREATE =
            "CREATE TABLE IF NOT EXISTS LCL (id INTEGER PRIMARY KEY AUTOINCREMENT, cell TEXT, lon INTEGER, lat INTEGER, acc INTEGER, timestamp INTEGER)";

    private static MiniOfflineDatabase instance;

    public LocationDatabase db;

    public static synchronized MiniOfflineDatabase getInstance() {
        if (instance == null) {
            instance = new MiniOfflineDatabase();
            instance.db = AppServices.databases.getOrCreateHelper(1, "MiniOffLoc.db");
        }
        if (!instance.db.isDatabaseReady()) {
            instance.db.open(instance);
        }
        return instance;
    }

    /** Creates a missing table again after a statement found it gone. */
    public void recover() {
        db.execSql(CREATE);
    }

    public void closeDatabase() {
        try {
            if (db.database != null) {
                db.database.close();
            }
            db.openHelper.close();
        } catch (Exception e) {
            Logger.logException("MiniOfflineDatabase", e);
        }
        db.database = null;
    }

    @Override
    public void onCreate() {
        db.execSql(CREATE);
    }

    @Override
    public void onUpgrade() {
        db.dropTable("LCL");
        onCreate();
    }

    @Override
    public void onDowngrade() {
        onUpgrade();
    }
}
