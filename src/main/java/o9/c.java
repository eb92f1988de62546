package o9;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * kotlinx Mutex under its obfuscated name.
 */
public final class c {
    private final Mutex mutex = MutexKt.Mutex(false);

    /** Suspends until the lock is held. */
    public Object lock(Q8.d_2 completion) {
        return R8.a_2.fromKotlin(mutex.lock(null, completion));
    }

    public void unlock() {
        mutex.unlock(null);
    }
}
