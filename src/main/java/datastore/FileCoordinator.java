package datastore;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/**
 * The coordinator of one file within this process: the lock writers take and the file's version,
 * raised on every write. The version flow is the file's update notifications.
 */
public final class FileCoordinator {
    public final Mutex lock = MutexKt.Mutex(false);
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
