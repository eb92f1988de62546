package storage;

import app.location.model.LocationRecord;
import app.location.model.LocationStats;

import db.DbConfig;
import db.RowValues;

import dispatch.AppServices;

import location.LocationDatabase;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The offline cache: table CL holds cells, table AP access points. Coordinates are stored encoded
 * (see NativeCore.cd), conf above 60 marks an entry trusted for positioning, time is the data's
 * age in seconds and frequency counts the uses.
 */
public final class OfflineDatabase implements DbConfig {
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS CL (id INTEGER PRIMARY KEY, lon INTEGER, lat INTEGER, acc INTEGER,"
                    + " conf INTEGER, time INTEGER, frequency INTEGER DEFAULT 0, cell TEXT)",
            "CREATE TABLE IF NOT EXISTS AP (id INTEGER PRIMARY KEY, lon INTEGER, lat INTEGER, acc INTEGER,"
                    + " conf INTEGER, time INTEGER, frequency INTEGER DEFAULT 0, mac INTEGER)"};

    /** The columns the loaders read, in cursor order. */
    public static final String[] columns = {"id", "lon", "lat", "acc", "conf", "time"};

    /** The open cache; null until first use. */
    public static OfflineDatabase instance;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public LocationDatabase primaryDb;
    public LocationDatabase writeDb;

    public static synchronized OfflineDatabase getInstance() {
        if (instance == null) {
            OfflineDatabase db = new OfflineDatabase();
            LocationDatabase helper = AppServices.databases.getOrCreateHelper(1, "OffLoc.db");
            db.primaryDb = helper;
            db.writeDb = helper;
            helper.open(db);
            instance = db;
        }
        return instance;
    }

    @Override
    public void onCreate() {
        for (String sql : SCHEMA) {
            writeDb.execSql(sql);
        }
    }

    @Override
    public void onUpgrade() {
        writeDb.dropTable("CL");
        writeDb.dropTable("AP");
        onCreate();
    }

    @Override
    public void onDowngrade() {
        onUpgrade();
    }

    /** Recreates missing tables after a read found one gone. */
    public void reset() {
        onCreate();
    }

    /** Recreates missing tables after a write found one gone. */
    public void recoverWriteDb() {
        onCreate();
    }

    /**
     * Fills row for an entry seen but not cached: its id, the cell key (cells) or the BSSID (access
     * points), and one use. The data columns stay empty until the cache is filled.
     */
    public static void fillRecord(RowValues row, long id, String key, long bssid) {
        row.map.clear();
        row.put("id", id);
        if (key != null) {
            row.put("cell", key);
        } else {
            row.put("mac", bssid);
        }
        row.put("frequency", 1);
    }

    /** Stamps the entry with the current time, so it counts as seen now. */
    public void touch(String table, long id, RowValues row) {
        row.map.clear();
        row.put("time", System.currentTimeMillis() / 1000);
        try {
            writeDb.update(table, row, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            recoverWriteDb();
        }
    }

    /** A trusted fix showed the cell's cached position wrong: it is no longer used. */
    public void markCorrected(LocationRecord cell) {
        distrust("CL", cell.id);
    }

    /** A trusted fix showed the access point's cached position wrong: it is no longer used. */
    public void markWifi(LocationStats ap) {
        distrust("AP", ap.startTime);
    }

    private void distrust(String table, long id) {
        RowValues row = new RowValues();
        row.put("conf", 0);
        lock.readLock().lock();
        try {
            writeDb.update(table, row, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            recoverWriteDb();
        } finally {
            lock.readLock().unlock();
        }
    }

    /** Deletes every expired entry: cells after 180 days, access points after 90. */
    public void compact() {
        long now = System.currentTimeMillis() / 1000;
        lock.writeLock().lock();
        try {
            writeDb.delete("CL", "time<?", new String[]{String.valueOf(now - 15552000L)});
            writeDb.delete("AP", "time<?", new String[]{String.valueOf(now - 7776000L)});
        } finally {
            lock.writeLock().unlock();
        }
    }
}
