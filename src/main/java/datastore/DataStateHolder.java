package datastore;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * A store's in-memory state and the flow of its changes.
 */
public final class DataStateHolder {
    public final MutableStateFlow flow = StateFlowKt.MutableStateFlow(DefaultValues.initial);

    /** The current state. */
    public DataState y() {
        return (DataState) flow.getValue();
    }

    /**
     * Takes newState unless the current one is final or loaded at a version at least as new;
     * returns the state kept.
     */
    public DataState update(DataState newState) {
        while (true) {
            DataState current = y();
            DataState next = newState;
            if (current instanceof ClosedState
                    || current instanceof LoadedState && newState.version <= current.version) {
                next = current;
            }
            if (flow.compareAndSet(current, next)) {
                return next;
            }
        }
    }
}
