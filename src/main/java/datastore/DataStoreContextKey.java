/*
 * Single key under which a DataStoreContext is stored in, and read from, a coroutine context.
 */
package datastore;

import kotlin.coroutines.CoroutineContext;

/**
 * The context key of DataStoreContext.
 */
public final class DataStoreContextKey implements CoroutineContext.Key {
    public static final DataStoreContextKey INSTANCE = new DataStoreContextKey();

    private DataStoreContextKey() {
    }
}
