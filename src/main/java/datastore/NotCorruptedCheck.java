package datastore;


import datastore.ClosedState;
import datastore.DataState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.ResultKt;

public final class NotCorruptedCheck extends S8.h_2 implements Y8.p_2 {
    public Object state;

    public NotCorruptedCheck(int size, Continuation completion) {
        super(size, completion);
    }

    @Override
    public final Object g(Object state, Object completion) {
        DataState value = (DataState) state;
        return ((NotCorruptedCheck) this.i((Continuation) completion, value))
                .k(Unit.INSTANCE);
    }

    @Override
    public final Continuation i(Continuation completion, Object state) {
        // Each call to g works on a fresh copy holding its own state. This instance's state field
        // is never set by g.
        NotCorruptedCheck copy = new NotCorruptedCheck(2, completion);
        copy.state = state;
        return copy;
    }

    @Override
    public final Object k(Object input) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(input);
        DataState value = (DataState) this.state;
        // True for any state that is not a ClosedState, null included.
        return !(value instanceof ClosedState);
    }
}
