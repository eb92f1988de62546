package app.history;

import java.util.LinkedList;

/**
 * The network-location track history: app.model.TileKey entries, oldest first; dirty marks
 * changes not yet written to the history file.
 */
public final class TrackHistory {
    public final LinkedList entries = new LinkedList();
    public volatile boolean dirty;
    /** Set when the session ends; the flush task (TaskRunnable 3) then stops reposting. */
    public volatile boolean finished;
    /** The history file (java.io.File). */
    public Object file;
    /** The handler wrapper (Q0_2) the flush task reposts itself on. */
    public Object pending;
    /** The flush task: TaskRunnable(3, this). */
    public Object retryTask;
}
