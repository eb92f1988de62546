package threading;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler the GNSS signal callbacks are delivered on.
 */
public class CallbackHandler extends Handler {
    public CallbackHandler(Looper looper) {
        super(looper);
    }
}
