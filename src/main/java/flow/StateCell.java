package flow;

import flowmarker.Markers;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * A value cell updated by compare-and-set: a MutableStateFlow's value, whose flow emits each new
 * value. Callers may pass null as itself or as Markers.NULL_VALUE.
 */
public final class StateCell {
    /** The cell's values as a flow. */
    public final MutableStateFlow flow;

    public StateCell(Object initial) {
        flow = StateFlowKt.MutableStateFlow(unbox(initial));
    }

    private static Object unbox(Object v) {
        return v == Markers.NULL_VALUE ? null : v;
    }

    /** The current value, null for the null marker. */
    public Object get() {
        return flow.getValue();
    }

    public void set(Object next) {
        flow.setValue(unbox(next));
    }

    /** Sets next when the cell holds expect (compared by equals); false otherwise. */
    public boolean compareAndSet(Object expect, Object next) {
        return flow.compareAndSet(unbox(expect), unbox(next));
    }
}
