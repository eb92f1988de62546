package looper;

import android.os.Handler;
import android.os.Looper;

/** A looper the GNSS algorithm parts run on, with its handler. */
public class AmapLooper {
    public final Looper looper;
    public final Handler handler;

    public AmapLooper(Looper looper) {
        this.looper = looper;
        this.handler = new Handler(looper);
    }
}
