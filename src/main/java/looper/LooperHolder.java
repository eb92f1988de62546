package looper;

import android.os.Looper;

/**
 * The looper a handler wrapper delivers on.
 */
public class LooperHolder {
    public final Looper looper;

    public LooperHolder(Looper looper) {
        this.looper = looper;
    }
}
