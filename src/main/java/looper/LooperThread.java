package looper;

import android.os.HandlerThread;

import gnssalgo.ContactRowLoader;

/**
 * The GNSS algorithm thread: once its looper runs it hands it, as an AmapLooper, to the set-up
 * callback (MultiTypeDelegate over the GnssAlgoController).
 */
public final class LooperThread extends HandlerThread {
    public final ContactRowLoader callback;
    public volatile AmapLooper looper;

    public LooperThread(String name, ContactRowLoader callback) {
        super(name);
        this.callback = callback;
    }

    @Override
    protected void onLooperPrepared() {
        looper = new AmapLooper(getLooper());
        callback.onLooperPrepared(looper);
    }
}
