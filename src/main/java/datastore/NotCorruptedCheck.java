package datastore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NotCorruptedCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object state;

    public NotCorruptedCheck(int size, Continuation completion) {
        super(size, completion);
    }

    @Override
    public final Object invoke(Object state, Object completion) {
        DataState value = (DataState) state;
        return ((NotCorruptedCheck) this.create(value, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object state, Continuation completion) {
        // Each call to invoke works on a fresh copy holding its own state. This instance's state field
        // is never set by invoke.
        NotCorruptedCheck copy = new NotCorruptedCheck(2, completion);
        copy.state = state;
        return copy;
    }

    @Override
    public final Object invokeSuspend(Object input) {
        ResultKt.throwOnFailure(input);
        DataState value = (DataState) this.state;
        // True for any state that is not a ClosedState, null included.
        return !(value instanceof ClosedState);
    }
}
