package store;

/** The offline cache's tuning. */
public final class ConfigStore {
    /** The cell config in force; while it is null the built-in age limits apply. */
    public volatile Object cellConfig;
    /** How much a use adds to the frequency of an entry older than a week, so it is refreshed first. */
    public volatile int boost = 2;

    public int getBoost() {
        return boost;
    }
}
