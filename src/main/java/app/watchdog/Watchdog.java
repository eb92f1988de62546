package app.watchdog;

/** A component checked some time after the engine starts (TaskRunnable 14). */
public interface Watchdog {
    void check();
}
