/*
 * A suspend predicate over a DataState that passes only loaded states no newer than a fixed
 * expected version. Each invoke builds a fresh copy holding the state under test and runs it right
 * away.
 */
package datastore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class VersionCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DataState expectedVersion;
    public Object state;

    public VersionCheck(DataState version, Continuation completion) {
        super(2, completion);
        this.expectedVersion = version;
    }

    @Override
    public final Object invoke(Object state, Object completion) {
        DataState value = (DataState) state;
        return ((VersionCheck) this.create(value, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object state, Continuation completion) {
        // The copy keeps the same expectedVersion. The state under test goes only into the copy,
        // so the instance that invoke is called on keeps its own state field untouched.
        VersionCheck copy = new VersionCheck(this.expectedVersion, completion);
        copy.state = state;
        return copy;
    }

    @Override
    public final Object invokeSuspend(Object input) {
        // A failed result is rethrown here before the state is checked.
        ResultKt.throwOnFailure(input);
        DataState value = (DataState) this.state;
        // Only a LoadedState whose version is at most expectedVersion.version passes. With expected 5, a value of 3 or
        // 5 gives true and 6 gives false. Null gives false.
        return value instanceof LoadedState && value.version <= this.expectedVersion.version;
    }
}
