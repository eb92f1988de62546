// Stand-in for Glide's RequestManager under its obfuscated name: it adds itself to its lifecycle c
// (c.h = addListener) at once on the main thread, else through the app's merged TaskRunnable
// kind 9 posted to the main thread.
package com.bumptech.glide;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class l_2 {
    public final Lifecycle c;

    public l_2(Lifecycle lifecycle) {
        this.c = lifecycle;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.h(this);
        } else {
            new Handler(Looper.getMainLooper()).post(new app.cloudconfig.TaskRunnable(9, this));
        }
    }

    /** Glide's Lifecycle: the listeners told of start, stop and destroy. */
    public static class Lifecycle {
        public final Set<Object> listeners = new CopyOnWriteArraySet<>();

        /** addListener. */
        public void h(Object listener) {
            listeners.add(listener);
        }
    }
}
