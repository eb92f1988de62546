package cache;

import com.amap.api.col._3sl.Q0_2;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/** The offline engine's pending handler, taken once under the lock. */
public final class CacheHolder {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public Q0_2 pending;
}
