/*
 * Saved state for a suspended DataStoreImpl.readFirst call. It holds the store, the resumed value,
 * a Mutex and flag bits, and every resumption re-enters readFirst with this object.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class MigrateContinuation extends ContinuationImpl {
    public final DataStoreImpl owner;
    public DataStoreImpl store;
    public Object value;
    public Mutex lock;
    public int flags;

    public MigrateContinuation(DataStoreImpl owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags before re-entering DataStoreImpl.readFirst.
        flags |= 1 << 31;
        return DataStoreImpl.readFirst(owner, this);
    }
}
