package datastore;

import datastore.M_2;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class HandleContinuation extends ContinuationImpl {
    public final M_2 owner;
    public Object value;
    public int flags;
    public int count;
    public M_2 store;

    public HandleContinuation(M_2 owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags, then resumes through owner.h.
        this.flags |= 1 << 31;
        return this.owner.h(this);
    }
}
