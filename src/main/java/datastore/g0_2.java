package datastore;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The coordinator of one file within this process: the lock writers take and the file's version,
 * raised on every write.
 */
public final class g0_2 {
    public final o9.c lock = new o9.c();
    private final AtomicInteger version = new AtomicInteger();

    public int getVersion() {
        return version.get();
    }

    public int incrementAndGetVersion() {
        return version.incrementAndGet();
    }
}
