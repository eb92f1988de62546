/*
 * Runs the store's data flow as a hand-written coroutine: it reads the current state, emits its
 * value unless the store is closed, then collects a merged stream of cached states and file
 * reloads, ending at the first state NotCorruptedCheck rejects and dropping the leading states for
 * which VersionCheck, given the first state, holds. The continuation keeps the collector, store
 * and first state across suspensions, and resultFlags records which step to resume at.
 */
package datastore;

import app.coroutine.CallbackAdapter;
import flow.StateCell;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

/**
 * A store's data flow: the current value, then each newer value until the store closes.
 */
public final class DataFlow implements Flow {
    public final DataStoreImpl store;

    public DataFlow(DataStoreImpl store) {
        this.store = store;
    }

    @Override
    public Object collect(FlowCollector collector, Continuation completion) {
        return collectData(collector, completion);
    }

    public final Object collectData(Object collector, Continuation completion) {
        ReadContinuation c;
        // A continuation of this kind carrying the sign bit is a resumption: the bit is cleared
        // and the saved step continues; any other call starts a new continuation at step 0.
        if (completion instanceof ReadContinuation && (((ReadContinuation) completion).resultFlags & Integer.MIN_VALUE) != 0) {
            c = (ReadContinuation) completion;
            c.resultFlags -= Integer.MIN_VALUE;
        } else {
            c = new ReadContinuation(this, completion);
        }
        Object result = c.input;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (c.resultFlags) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.collector = collector;
                c.store = store;
                c.resultFlags = 1;
                // When a call does not suspend, the switch falls through with result holding its
                // value, so the steps run in order without a resume.
                result = store.readState(c);
                if (result == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                c.firstState = result;
                // A store closed before the first read completes without emitting anything.
                if (result instanceof ClosedState) {
                    return Unit.INSTANCE;
                }
                c.firstValue = ((LoadedState) result).value;
                c.resultFlags = 2;
                result = ((FlowCollector) c.collector).emit(c.firstValue, c);
                if (result == suspended) {
                    return suspended;
                }
            case 2:
                ResultKt.throwOnFailure(result);
                // Later states, while the store is open and newer than the first one. Meanwhile each
                // update notification of the file has the store read it again.
                Flow reloads = (unused, k) ->
                        store.coordinator().version.collect(new CallbackAdapter(1, store), k);
                Flow later = FlowKt.map(
                        FlowKt.dropWhile(
                                FlowKt.takeWhile(FlowKt.merge(((StateCell) c.store.cache.target).flow, reloads), new NotCorruptedCheck(2, null)),
                                new VersionCheck((DataState) c.firstState, null)),
                        new StoreLambda(2, null));
                c.resultFlags = 3;
                // This collect lasts until a state fails NotCorruptedCheck or the upstream ends;
                // step 3 then returns Unit.
                result = later.collect((FlowCollector) c.collector, c);
                if (result == suspended) {
                    return suspended;
                }
            case 3:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
