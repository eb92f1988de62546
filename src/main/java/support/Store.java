package support;

import backend.StoreBackend;

import com.amap.api.col._3sl.E_2;

import env.AndroidEnv;

/**
 * The engine's stores: kind 11 the persistent key-value store over backend (AndroidEnv.storage);
 * kind 12 the store of a tracing (collection) engine.
 */
public final class Store {
    public final int kind;
    public StoreBackend backend;
    public final E_2 engine;

    public Store(int kind) {
        this(kind, null);
    }

    public Store(int kind, E_2 engine) {
        this.kind = kind;
        this.engine = engine;
    }

    /** The engine's persistent store. */
    public static Store get() {
        return AndroidEnv.storage;
    }

    public void put(String key, String value) {
        backend.put(key, value);
    }

    public boolean commit() {
        return backend.commit();
    }
}
