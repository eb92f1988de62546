package datastore;

import datastore.M_2;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.sync.Mutex;

public final class WriteDataContinuation extends ContinuationImpl {
    public final M_2 owner;
    public M_2 store;
    public Mutex scope;
    public Object value;
    public int flags;

    public WriteDataContinuation(M_2 owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags before re-entering M_2.d.
        flags |= 1 << 31;
        return M_2.d(owner, this);
    }
}
