/*
 * Saved state for a suspended DataStoreImpl.readState call. It holds the resumed value, flag bits,
 * a counter and a store reference, and each resumption calls readState again with this same
 * object.
 */
package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class HandleContinuation extends ContinuationImpl {
    public final DataStoreImpl owner;
    public Object value;
    public int flags;
    public int count;
    public DataStoreImpl store;

    public HandleContinuation(DataStoreImpl owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags, then resumes through owner.readState.
        this.flags |= 1 << 31;
        return this.owner.readState(this);
    }
}
