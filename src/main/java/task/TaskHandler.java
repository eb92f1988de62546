package task;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler a location listener's callbacks run on.
 */
public class TaskHandler extends Handler {
    public TaskHandler(Looper looper) {
        super(looper);
    }
}
