// Stand-in for androidx.lifecycle.LiveData under its obfuscated name (an AAR no registry here
// serves as a jar): a lock a, the pending posted value f (k_3 when none), setValue k, and
// postValue, whose main-thread runnable is the app's merged TaskRunnable kind 7.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class z_2 {
    /** The "not set" marker of the pending value. */
    public static final Object k_3 = new Object();

    public final Object a = new Object();
    public volatile Object f = k_3;
    private volatile Object value = k_3;
    private int version;
    private final Runnable postTask = new app.cloudconfig.TaskRunnable(7, this);

    /** setValue: on the main thread. */
    public void k(Object newValue) {
        version++;
        value = newValue;
    }

    /** postValue: only the last of several posts before the main thread runs is delivered. */
    public void postValue(Object newValue) {
        boolean post;
        synchronized (a) {
            post = f == k_3;
            f = newValue;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(postTask);
        }
    }

    public Object getValue() {
        return value == k_3 ? null : value;
    }

    public int getVersion() {
        return version;
    }
}
