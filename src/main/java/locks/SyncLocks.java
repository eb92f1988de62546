package locks;

/** The engine's shared lock for its process-wide caches. */
public final class SyncLocks {
    private SyncLocks() {
    }

    public static final Object LOCK = new Object();
}
