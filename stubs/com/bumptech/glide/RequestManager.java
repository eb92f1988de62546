// Stand-in for Glide's RequestManager (an AAR): it adds itself to its lifecycle at once on the main
// thread, else through the app's merged TaskRunnable kind 9 posted to the main thread.
package com.bumptech.glide;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.manager.Lifecycle;

public class RequestManager {
    public final Lifecycle lifecycle;

    public RequestManager(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            lifecycle.addListener(this);
        } else {
            new Handler(Looper.getMainLooper()).post(new app.cloudconfig.TaskRunnable(9, this));
        }
    }
}
