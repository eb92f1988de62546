package datastore;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class ReadContinuation extends ContinuationImpl {

    public ReadContinuation(DataFlow owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    public final DataFlow owner;
    public Object input;
    public int resultFlags;

    public Object collector;
    public DataStoreImpl store;
    public Object firstState;
    public Object firstValue;
    public Ref.ObjectRef nextKey;

    @Override
    public final Object invokeSuspend(Object input) {
        this.input = input;
        // Stores the resumed value and sets bit 31 of resultFlags before passing this same
        // continuation back to owner.collectData.
        resultFlags |= 1 << 31;
        return owner.collectData(null, this);
    }
}
