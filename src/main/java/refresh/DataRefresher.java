package refresh;

/** Reloads data on content changes (SettingsObserver mode 2) while a reload is registered. */
public class DataRefresher {
    /** The reload to run, null while not observing. */
    public Runnable pending;

    public void refresh() {
        Runnable r = this.pending;
        if (r != null) {
            r.run();
        }
    }
}
