// Stand-in for an R8-merged class of the AMap location SDK (obfuscated name): a pair of parts that
// serves as a handler wrapper (b is the android.os.Handler, c its config or looper owner) or as a
// holder of a scheduled runnable (b the Runnable, c the wrapper that posts it).
package com.amap.api.col._3sl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Q0_2 {
    private static final Object LOCK = new Object();

    public final int kind;
    public Object b;
    public Object c;

    public Q0_2() {
        this(0, false);
    }

    public Q0_2(int kind, boolean flag) {
        this.kind = kind;
    }

    public Q0_2(Object b, Object c) {
        this(0, false);
        this.b = b;
        this.c = c;
    }

    /** The process-wide lock the SDK's one-time setup runs under. */
    public static Object A(Context context) {
        return LOCK;
    }

    private Handler handler() {
        // A runnable holder (b the Runnable) posts through its wrapper c.
        if (!(b instanceof Handler) && c instanceof Q0_2) {
            return ((Q0_2) c).handler();
        }
        return (Handler) b;
    }

    /** Posts the runnable now. */
    public final boolean I(Runnable task) {
        Handler h = handler();
        return h != null && h.post(task);
    }

    /** Posts the runnable after delay ms. */
    public final boolean K(Runnable task, long delay) {
        Handler h = handler();
        return h != null && h.postDelayed(task, delay);
    }

    /** Removes the pending runnable. */
    public final void M(Runnable task) {
        Handler h = handler();
        if (h != null) {
            h.removeCallbacks(task);
        }
    }

    /** Drops everything pending and quits the handler's looper unless it is the main one. */
    public final void N() {
        Handler h = handler();
        if (h != null) {
            h.removeCallbacksAndMessages(null);
            Looper looper = h.getLooper();
            if (looper != Looper.getMainLooper()) {
                looper.quitSafely();
            }
        }
    }

    /** Tells the handler a new state of the pending request (message what = state). */
    public final boolean notifyState(int state) {
        return Q(state);
    }

    /** Removes pending messages with this what. */
    public final void O(int what) {
        Handler h = handler();
        if (h != null) {
            h.removeMessages(what);
        }
    }

    /** Sends an empty message with this what after delay ms. */
    public final boolean P(int what, long delay) {
        Handler h = handler();
        return h != null && h.sendEmptyMessageDelayed(what, delay);
    }

    /** Sends an empty message with this what now. */
    public final boolean Q(int what) {
        Handler h = handler();
        return h != null && h.sendEmptyMessage(what);
    }

    /** Sends a message with this what and obj now. */
    public final boolean R(int what, Object obj) {
        Handler h = handler();
        return h != null && h.sendMessage(h.obtainMessage(what, obj));
    }

    /** Sends a message with obj, what, arg1 and arg2 now. */
    public final boolean S(Object obj, int what, int arg1, int arg2) {
        Handler h = handler();
        return h != null && h.sendMessage(h.obtainMessage(what, arg1, arg2, obj));
    }

    /** Sends a message with what, arg1 and obj after delay ms. */
    public final boolean T(int what, int arg1, Object obj, long delay) {
        Handler h = handler();
        return h != null && h.sendMessageDelayed(h.obtainMessage(what, arg1, 0, obj), delay);
    }
}
