package database;

/**
 * Called when the database has no pending work.
 */
public interface IdleListener {
    void onIdle();
}
