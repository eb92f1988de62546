package session;

/** Something a debounced Scheduler refreshes. */
public interface SessionHolder {
    void refresh();
}
