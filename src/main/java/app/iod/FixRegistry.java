package app.iod;

/** A shared box; LocJumpStatistics keeps the LinkedList of its latest jump times in it. */
public final class FixRegistry {
    public Object value;
}
