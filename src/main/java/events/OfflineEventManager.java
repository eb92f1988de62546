package events;

import filter.ContactFilter;

/** The offline event database (OffEvent.db, table ACL): how often each cell key was used. */
public final class OfflineEventManager {
    private static final OfflineEventManager INSTANCE = new OfflineEventManager();

    /** Guards the lazy open of db. */
    public final Object lock = new Object();
    /** The LocationDatabase of OffEvent.db, null until first use. */
    public Object db;
    /** Recoveries so far. */
    public int retryCount;

    public static OfflineEventManager getInstance() {
        return INSTANCE;
    }

    /** Recreates the ACL table after a statement found it missing. */
    public void reopen() {
        new ContactFilter(6, this).onCreate();
    }
}
