package app.plugin;

import java.util.concurrent.CopyOnWriteArraySet;

/** Tells the signal collectors that new scan results arrived so they take a snapshot. */
public final class SignalHelper {
    private SignalHelper() {
    }

    public static final CopyOnWriteArraySet<Runnable> collectors = new CopyOnWriteArraySet<>();

    public static void collectSignals() {
        for (Runnable r : collectors) {
            r.run();
        }
    }
}
