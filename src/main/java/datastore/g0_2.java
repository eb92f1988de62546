package datastore;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The coordinator of one file within this process: the lock writers take and the file's version,
 * raised on every write. The version flow is the file's update notifications.
 */
public final class g0_2 {
    public final o9.c lock = new o9.c();
    public final MutableStateFlow version = StateFlowKt.MutableStateFlow(0);

    public int getVersion() {
        return (Integer) version.getValue();
    }

    public int incrementAndGetVersion() {
        int next;
        do {
            next = getVersion() + 1;
        } while (!version.compareAndSet(next - 1, next));
        return next;
    }
}
