package datastore;

import datastore.M_2;
import datastore.l_2;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Ref;

public final class ReadContinuation extends ContinuationImpl {

    public ReadContinuation(l_2 owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    public final l_2 owner;
    public Object input;
    public int resultFlags;

    public Object nextFile;
    public M_2 nextHandle;
    public Object nextState;
    public Object nextData;
    public Ref.ObjectRef nextKey;

    @Override
    public final Object invokeSuspend(Object input) {
        this.input = input;
        // Stores the resumed value and sets bit 31 of resultFlags before passing this same
        // continuation back to owner.a.
        resultFlags |= 1 << 31;
        return owner.a(null, this);
    }
}
