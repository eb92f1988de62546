/*
 * Adapts one FlowCollector to three uses chosen by kind: forwarding each value to a Consumer,
 * refreshing a DataStoreImpl cache for each value, or keeping the first value and ending
 * collection. emit casts target to the type its branch needs.
 */
package app.coroutine;

import androidx.core.util.Consumer;

import datastore.ClosedState;
import datastore.DataStoreImpl;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.internal.AbortFlowException;

public final class CallbackAdapter implements FlowCollector {
    public final int kind;
    public final Object target;

    /**
     * kind 0 needs a Consumer target, kind 1 a DataStoreImpl, and any other kind a Ref.ObjectRef.
     * A mismatched target throws ClassCastException on the first emit.
     */
    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object emit(Object value, Continuation completion) {
        switch (kind) {
            case 0:
                // hand every emitted value to the consumer
                ((Consumer) target).accept(value);
                return Unit.INSTANCE;
            case 1:
                {
                    DataStoreImpl store = (DataStoreImpl) target;
                    // reload only while the cached state is not final
                    if (!(store.cache.getState() instanceof ClosedState)) {
                        Object outcome = DataStoreImpl.readDataAndUpdateCache(store, true, completion);
                        // Returning the suspension marker unchanged lets the calling coroutine
                        // suspend here and resume this emit later. Any other outcome counts as
                        // done.
                        if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
                            return outcome;
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                // keep the value and stop collecting
                ((Ref.ObjectRef) target).element = value;
                // Passing this collector lets kotlinx tell which collector's abort ended the flow.
                throw new AbortFlowException(this);
        }
    }
}
