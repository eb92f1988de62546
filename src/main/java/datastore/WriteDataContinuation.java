/*
 * Saved state for a suspended DataStoreImpl.reloadLocked call. It holds the store, a Mutex, the
 * resumed value and flag bits, and every resumption re-enters reloadLocked with this continuation.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class WriteDataContinuation extends ContinuationImpl {
    public final DataStoreImpl owner;
    public DataStoreImpl store;
    public Mutex lock;
    public Object value;
    public int flags;

    public WriteDataContinuation(DataStoreImpl owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags before re-entering DataStoreImpl.reloadLocked.
        flags |= 1 << 31;
        return DataStoreImpl.reloadLocked(owner, this);
    }
}
