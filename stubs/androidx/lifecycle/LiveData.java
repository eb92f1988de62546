// Stand-in for androidx.lifecycle.LiveData (an AAR no registry here serves as a jar): a lock
// mDataLock, the pending posted value mPendingData (NOT_SET when none), setValue, and postValue,
// whose main-thread runnable is the app's merged TaskRunnable kind 7.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class LiveData {
    /** The "not set" marker of the pending value. */
    public static final Object NOT_SET = new Object();

    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    private volatile Object value = NOT_SET;
    private int version;
    private final Runnable postTask = new app.cloudconfig.TaskRunnable(7, this);

    /** On the main thread. */
    public void setValue(Object newValue) {
        version++;
        value = newValue;
    }

    /** Only the last of several posts before the main thread runs is delivered. */
    public void postValue(Object newValue) {
        boolean post;
        synchronized (mDataLock) {
            post = mPendingData == NOT_SET;
            mPendingData = newValue;
        }
        if (post) {
            new Handler(Looper.getMainLooper()).post(postTask);
        }
    }

    public Object getValue() {
        return value == NOT_SET ? null : value;
    }

    public int getVersion() {
        return version;
    }
}
