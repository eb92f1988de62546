package app.iod;

/** A shared box; LocJumpStatistics keeps the LinkedList of its latest jump times in it. */
public final class FixRegistry {
    public Object value;

    private static final FixRegistry INSTANCE = new FixRegistry();

    /** The engine's registry; its value is the FixListener in force (or null). */
    public static FixRegistry getInstance() {
        return INSTANCE;
    }
}
