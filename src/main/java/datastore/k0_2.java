package datastore;

import kotlin.coroutines.CoroutineContext;

/**
 * The context key of DataStoreContext.
 */
public final class k0_2 implements CoroutineContext.Key {
    public static final k0_2 a = new k0_2();

    private k0_2() {
    }
}
