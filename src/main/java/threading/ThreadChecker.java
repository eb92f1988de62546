package threading;

import android.os.Looper;

/** Guards main-thread-only state. */
public final class ThreadChecker {
    private ThreadChecker() {
    }

    /** Throws IllegalStateException off the main thread. */
    public static void check() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
    }
}
