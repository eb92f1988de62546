package threading;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on one of the location engine's loopers: the looper a part (IOD, network requests,
 * GNSS callbacks) is started on and calls back on.
 */
public class LoopHandler extends Handler {
    public LoopHandler(Looper looper) {
        super(looper);
    }
}
