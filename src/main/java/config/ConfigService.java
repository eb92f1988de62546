package config;

/**
 * The system-state service (the signal manager's system provider); its callers so far only check
 * that it is present.
 */
public interface ConfigService {
    /** Delivers the system-state events in listener's mask to it on handler (inline when null). */
    default void register(app.events.EventListener listener, android.os.Handler handler) {
        throw new UnsupportedOperationException("no system-state events here");
    }

    /** The same, delivering on the worker thread's looper. */
    default void register(app.events.EventListener listener, android.os.HandlerThread thread) {
        register(listener, new android.os.Handler(thread.getLooper()));
    }

    /** Stops the deliveries register started. */
    default void unregister(app.events.EventListener listener) {
        throw new UnsupportedOperationException("no system-state events here");
    }
}
