package dispatch;

import android.os.Looper;

import app.device.monitor.BeaconHandler;

import com.amap.api.col._3sl.Q0_2;

/**
 * Creates handler wrappers whose messages reach a MessageCallback on a given looper.
 */
public final class ClientFactory {
    /** A wrapper over a handler on runtime (the main looper when null) that calls callback. */
    public Q0_2 create(Looper runtime, MessageCallback callback) {
        Looper looper = runtime != null ? runtime : Looper.getMainLooper();
        return new Q0_2(new BeaconHandler(callback, looper, 1), looper);
    }

    /** The same over an AmapLooper's looper. */
    public Q0_2 create(looper.AmapLooper runtime, MessageCallback callback) {
        return create(runtime.looper, callback);
    }
}
