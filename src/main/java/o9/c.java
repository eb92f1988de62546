package o9;

import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;
import kotlin.coroutines.Continuation;

/**
 * kotlinx Mutex under its obfuscated name.
 */
public final class c {
    private final Mutex mutex = MutexKt.Mutex(false);

    /** Suspends until the lock is held. */
    public Object lock(Continuation completion) {
        return mutex.lock(null, completion);
    }

    public void unlock() {
        mutex.unlock(null);
    }
}
