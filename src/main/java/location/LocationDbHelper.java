package location;

import dispatch.Logger;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LocationDbHelper extends SQLiteOpenHelper {

    /**
     * Both fields must be assigned before the database is opened. Otherwise the callbacks hit a
     * NullPointerException, which is logged and fails the open.
     */
    public db.DbConfig listener;
    public LocationDatabase locationDatabase;

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            // The database is handed over first, so it is already set when the listener runs.
            this.locationDatabase.database = db;
            this.listener.onCreate();
        } catch (Exception e) {
            // Rethrown, so SQLiteOpenHelper rolls the failed create back and the next open tries
            // again. The version numbers never reach the listener.
            Logger.log("LocationDbHelper", Logger.describe(e));
            throw e;
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            this.locationDatabase.database = db;
            this.listener.onDowngrade();
        } catch (Exception e) {
            Logger.log("LocationDbHelper", Logger.describe(e));
            throw e;
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            this.locationDatabase.database = db;
            this.listener.onUpgrade();
        } catch (Exception e) {
            Logger.log("LocationDbHelper", Logger.describe(e));
            throw e;
        }
    }

    public LocationDbHelper(
            Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
