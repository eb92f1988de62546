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

    /** The same on handler's looper (a client's LoopHandler). */
    public Q0_2 create(android.os.Handler handler, MessageCallback callback) {
        return create(handler.getLooper(), callback);
    }

    /** A wrapper over a handler on the worker thread's looper (callback may be null to only post runnables). */
    public Q0_2 wrap(android.os.HandlerThread thread, MessageCallback callback) {
        return create(thread.getLooper(), callback);
    }

    /** The same over an AmapLooper's looper. */
    public Q0_2 create(looper.AmapLooper runtime, MessageCallback callback) {
        return create(runtime.looper, callback);
    }
}
