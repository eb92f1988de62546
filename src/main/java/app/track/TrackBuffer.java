package app.track;

import java.util.ArrayList;

/**
 * A session's track: the kept entries and those pending, at most capacity entries; ordered tells
 * whether entries are kept sorted by time.
 */
public class TrackBuffer {
    public final int capacity;
    public final boolean ordered;
    public ArrayList entries;
    public ArrayList pending;

    public TrackBuffer(int capacity, boolean ordered) {
        this.capacity = capacity;
        this.ordered = ordered;
    }
}
