package bridge;

import support.Store;

/** The store of the running collection engine, null while there is none. */
public final class StoreRegistry {
    private StoreRegistry() {
    }

    public static volatile Store current;
}
