package filter;

import db.DbConfig;

import events.OfflineEventManager;

import location.LocationDbHelper2;

/** Creates a database's tables; kind 6 is the offline event database's ACL. */
public final class ContactFilter implements DbConfig {
    public final int kind;
    public final Object target;

    public ContactFilter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private LocationDbHelper2 db() {
        return (LocationDbHelper2) ((OfflineEventManager) target).db;
    }

    @Override
    public void onCreate() {
        db().execSql("CREATE TABLE IF NOT EXISTS ACL (id TEXT PRIMARY KEY, frequency INTEGER)");
    }

    @Override
    public void onUpgrade() {
        db().dropTable("ACL");
        onCreate();
    }

    @Override
    public void onDowngrade() {
        onUpgrade();
    }
}
