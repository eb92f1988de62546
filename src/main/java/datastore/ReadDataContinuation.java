/*
 * Saved state for a suspended DataStoreImpl.transformAndWrite call. It holds the resumed value,
 * the store, a coroutine scope, the data and flag bits, and every resumption re-enters
 * transformAndWrite with this same continuation.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.CoroutineScope;

public final class ReadDataContinuation extends ContinuationImpl {
    public final DataStoreImpl owner;
    public Object value;
    public DataStoreImpl store;
    public CoroutineScope scope;
    public Object data;
    public int flags;

    public ReadDataContinuation(DataStoreImpl owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags, then re-enters
        // DataStoreImpl.transformAndWrite with a null argument.
        flags |= 1 << 31;
        return DataStoreImpl.transformAndWrite(owner, null, this);
    }
}
