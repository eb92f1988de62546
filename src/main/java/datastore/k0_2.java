package datastore;

/**
 * The context key of DataStoreContext.
 */
public final class k0_2 implements Q8.h_2 {
    public static final k0_2 a = new k0_2();

    private k0_2() {
    }
}
