package datastore;

import datastore.M_2;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class ReadDataContinuation extends ContinuationImpl {
    public final M_2 owner;
    public Object value;
    public M_2 store;
    public CoroutineScope scope;
    public Object data;
    public int flags;

    public ReadDataContinuation(M_2 owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Records the value and sets bit 31 of flags, then re-enters M_2.c with a null argument.
        flags |= 1 << 31;
        return M_2.c(owner, null, this);
    }
}
