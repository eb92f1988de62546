package app.cloudconfig;

import com.amap.api.col._3sl.Q0_2;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/** The network-location sessions' pending request, read under lock (TaskRunnable 1 times it out). */
public final class SessionRegistry {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public volatile Q0_2 pending;

    private static final SessionRegistry INSTANCE = new SessionRegistry();

    /** The process-wide registry. */
    public static SessionRegistry getInstance() {
        return INSTANCE;
    }

    /** Drops the pending request (a client stopped). */
    public void clear() {
        lock.writeLock().lock();
        try {
            pending = null;
        } finally {
            lock.writeLock().unlock();
        }
    }
}
