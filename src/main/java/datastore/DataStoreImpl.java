package datastore;

import app.adapter.TaskHandler;

import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;

/**
 * A DataStore of preferences in one file. Reads come from the state cache, read again from the
 * file when the file's version has moved on; updates run one at a time under the file's lock, copy
 * the preferences for the transform, and write the file when the result differs. data is the flow
 * of values; one active store per file.
 */
public final class DataStoreImpl {
    private static final int RESUMED = Integer.MIN_VALUE;
    private static final CoroutineSingletons SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;

    public final FileStorage storage;
    /** The connection to the file; made on first use, which claims the file. */
    public final Lazy connection = LazyKt.lazy(new FileProducer(this, 1));
    private final Lazy coordinator = LazyKt.lazy(new FileProducer(this, 0));
    /** The in-memory state (a kind-20 TaskHandler over a state cell). */
    public final TaskHandler cache = new TaskHandler(20);
    public final DataFlow data = new DataFlow(this);

    public DataStoreImpl(FileStorage storage) {
        this.storage = storage;
    }

    FileCoordinator coordinator() {
        return (FileCoordinator) coordinator.getValue();
    }

    /** Reads the file at its current version into the state; the caller holds the lock. */
    DataState reload() {
        int version = coordinator().getVersion();
        cache.updateState(new LoadedState(((FileConnection) connection.getValue()).read(), version));
        return cache.getState();
    }

    /** The current state, reading the file first when the state is unread or at an old version. */
    public final Object readState(Continuation completion) {
        HandleContinuation c;
        if (completion instanceof HandleContinuation && (((HandleContinuation) completion).flags & RESUMED) != 0) {
            c = (HandleContinuation) completion;
            c.flags -= RESUMED;
        } else {
            c = new HandleContinuation(this, completion);
        }
        Object result = c.value;
        switch (c.flags) {
            case 0:
                ResultKt.throwOnFailure(result);
                DataState state = cache.getState();
                c.store = this;
                if (state instanceof DefaultValues) {
                    c.flags = 1;
                    result = readFirst(this, c);
                } else if (state instanceof LoadedState && state.version != coordinator().getVersion()) {
                    // The file was written at a newer version: the old read is redone.
                    c.flags = 2;
                    result = reloadLocked(this, c);
                } else {
                    return state;
                }
                return result;
            case 1:
            case 2:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** The first read: under the lock, unless another read got there first. */
    public static Object readFirst(DataStoreImpl owner, Continuation completion) {
        MigrateContinuation c;
        if (completion instanceof MigrateContinuation && (((MigrateContinuation) completion).flags & RESUMED) != 0) {
            c = (MigrateContinuation) completion;
            c.flags -= RESUMED;
        } else {
            c = new MigrateContinuation(owner, completion);
        }
        Object result = c.value;
        switch (c.flags) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.store = owner;
                c.lock = owner.coordinator().lock;
                c.flags = 1;
                result = c.lock.lock(null, c);
                if (result == SUSPENDED) {
                    return SUSPENDED;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                try {
                    return c.store.cache.getState() instanceof DefaultValues ? c.store.reload() : c.store.cache.getState();
                } finally {
                    c.lock.unlock(null);
                }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Reads the file again under the lock. */
    public static Object reloadLocked(DataStoreImpl owner, Continuation completion) {
        WriteDataContinuation c;
        if (completion instanceof WriteDataContinuation && (((WriteDataContinuation) completion).flags & RESUMED) != 0) {
            c = (WriteDataContinuation) completion;
            c.flags -= RESUMED;
        } else {
            c = new WriteDataContinuation(owner, completion);
        }
        Object result = c.value;
        switch (c.flags) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.store = owner;
                c.lock = owner.coordinator().lock;
                c.flags = 1;
                result = c.lock.lock(null, c);
                if (result == SUSPENDED) {
                    return SUSPENDED;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                try {
                    return c.store.reload();
                } finally {
                    c.lock.unlock(null);
                }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Updates the preferences: transform (a suspend function of a mutable copy) runs under the
     * lock with this store in its context, so an update nested in it fails; returns the new,
     * frozen preferences.
     */
    public static Object transformAndWrite(DataStoreImpl owner, Object transform, Continuation completion) {
        ReadDataContinuation c;
        if (completion instanceof ReadDataContinuation && (((ReadDataContinuation) completion).flags & RESUMED) != 0) {
            c = (ReadDataContinuation) completion;
            c.flags -= RESUMED;
        } else {
            c = new ReadDataContinuation(owner, completion);
        }
        Object result = c.value;
        switch (c.flags) {
            case 0:
                ResultKt.throwOnFailure(result);
                DataStoreContext parent = (DataStoreContext) c.getContext().get(DataStoreContextKey.INSTANCE);
                if (parent != null) {
                    parent.checkNotNested(owner);
                }
                c.store = owner;
                c.data = transform;
                c.flags = 1;
                result = owner.coordinator().lock.lock(null, c);
                if (result == SUSPENDED) {
                    return SUSPENDED;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                try {
                    DataStoreImpl store = c.store;
                    DataState state = store.cache.getState();
                    if (state instanceof ClosedState) {
                        throw new IllegalStateException("This DataStore is closed", ((ClosedState) state).finalException);
                    }
                    if (!(state instanceof LoadedState) || state.version != store.coordinator().getVersion()) {
                        state = store.reload();
                    }
                    Object block = c.data;
                    MutablePreferences prefs = ((MutablePreferences) ((LoadedState) state).value).copy();
                    c.data = prefs;
                    c.flags = 2;
                    CoroutineContext context = c.getContext()
                            .plus(new DataStoreContext((DataStoreContext) c.getContext().get(DataStoreContextKey.INSTANCE), store));
                    result = ((Function2) block).invoke(prefs, withContext(c, context));
                    if (result == SUSPENDED) {
                        return SUSPENDED;
                    }
                } catch (Throwable e) {
                    c.store.coordinator().lock.unlock(null);
                    throw e;
                }
            case 2:
                try {
                    ResultKt.throwOnFailure(result);
                    DataStoreImpl store = c.store;
                    MutablePreferences prefs = (MutablePreferences) c.data;
                    prefs.freeze();
                    if (!prefs.equals(((LoadedState) store.cache.getState()).value)) {
                        ((FileConnection) store.connection.getValue()).write(prefs);
                        store.cache.updateState(new LoadedState(prefs, store.coordinator().incrementAndGetVersion()));
                    }
                    return prefs;
                } finally {
                    c.store.coordinator().lock.unlock(null);
                }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** Reads the file into the state, under the lock when requireLock (for Kotlin's own callers). */
    public static Object readDataAndUpdateCache(DataStoreImpl store, boolean requireLock, Continuation completion) {
        return requireLock ? reloadLocked(store, completion) : store.reload();
    }

    /** The completion, resumed in the given context. */
    private static Continuation withContext(Continuation completion, CoroutineContext context) {
        return new ContinuationImpl(completion, context) {
            @Override
            protected Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                return result;
            }
        };
    }

    /** Closes the store: its state becomes final and its file is released. */
    public void close() {
        cache.updateState(new ClosedState(new CancellationException("DataStore closed")));
        if (connection.isInitialized()) {
            ((FileConnection) connection.getValue()).close();
        }
    }
}
