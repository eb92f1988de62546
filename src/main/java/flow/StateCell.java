package flow;

import flowmarker.Markers;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A value cell updated by compare-and-set (a MutableStateFlow's value): null is kept as
 * Markers.NULL_VALUE, and callers may pass either form.
 */
public final class StateCell {
    private final AtomicReference<Object> value;

    public StateCell(Object initial) {
        value = new AtomicReference<>(box(initial));
    }

    private static Object box(Object v) {
        return v == null ? Markers.NULL_VALUE : v;
    }

    /** The current value, null for the null marker. */
    public Object get() {
        Object v = value.get();
        return v == Markers.NULL_VALUE ? null : v;
    }

    public void set(Object next) {
        value.set(box(next));
    }

    /** Sets next when the cell holds expect (compared by equals); false otherwise. */
    public boolean compareAndSet(Object expect, Object next) {
        Object e = box(expect);
        Object n = box(next);
        while (true) {
            Object current = value.get();
            if (!current.equals(e)) {
                return false;
            }
            if (value.compareAndSet(current, n)) {
                return true;
            }
        }
    }
}
