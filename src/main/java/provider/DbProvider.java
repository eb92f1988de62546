package provider;

import db.DbConfig;
import db.DbException;

import dispatch.Logger;

import location.CursorProxy;
import location.LocationDatabase;

/**
 * One SQLite database of the collection store: opens it with its table config and reopens it
 * after an error.
 */
public class DbProvider {
    public final LocationDatabase database;
    public final DbConfig config;

    public DbProvider(LocationDatabase database, DbConfig config) {
        this.database = database;
        this.config = config;
    }

    public void open() {
        this.database.open(this.config);
    }

    /** Closes the connection after a failed statement and opens it again. */
    public void recover() {
        try {
            this.database.openHelper.close();
        } catch (Exception e) {
            Logger.logException("DBProvider", e);
        }
        this.database.database = null;
        open();
    }

    /** After a failed statement (a missing table): reopens, then lets the config create its tables again. */
    public void handleError() {
        recover();
        this.config.onCreate();
    }

    /** The rows of table as the query selects them; null when the database is not ready. */
    public CursorProxy query(String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy, String limit) throws DbException {
        return this.database.query(table, columns, selection, selectionArgs, orderBy, limit);
    }

    /** The number of rows deleted, -1 on error. */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return this.database.delete(table, whereClause, whereArgs);
    }
}
