/*
 * Creates an ACL table (text id key, integer frequency) in the database of an OfflineEventManager
 * target. Upgrade and downgrade both drop that table and build it again, so its rows are lost.
 */
package filter;

import db.DbConfig;

import events.OfflineEventManager;

import location.LocationDatabase;

/** Creates a database's tables; kind 6 is the offline event database's ACL. */
public final class ContactFilter implements DbConfig {
    public final int kind;
    public final Object target;

    public ContactFilter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private LocationDatabase db() {
        // The target must be an OfflineEventManager whose db is a LocationDatabase, or this cast
        // throws ClassCastException.
        return (LocationDatabase) ((OfflineEventManager) target).db;
    }

    @Override
    public void onCreate() {
        db().execSql("CREATE TABLE IF NOT EXISTS ACL (id TEXT PRIMARY KEY, frequency INTEGER)");
    }

    @Override
    public void onUpgrade() {
        // The drop must come first, since CREATE TABLE IF NOT EXISTS would keep an existing
        // table's old columns.
        db().dropTable("ACL");
        onCreate();
    }

    @Override
    public void onDowngrade() {
        onUpgrade();
    }
}
