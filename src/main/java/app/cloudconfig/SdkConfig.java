package app.cloudconfig;

import android.os.Handler;

import app.location.LocationFix;

/**
 * A network-location session's settings and outlet: flags (bit 0 turns event records on), the
 * current fix, and the handler its events go to.
 */
public final class SdkConfig {
    public int flags;
    public volatile LocationFix currentFix;
    /** Receives each event as a message (what = type, obj = the arguments); none, no delivery. */
    public Handler handler;

    /** Sends event type with its arguments to handler; false when there is no handler. */
    public boolean dispatchEvent(int type, Object[] args) {
        Handler target = handler;
        return target != null && target.sendMessage(target.obtainMessage(type, args));
    }
}
