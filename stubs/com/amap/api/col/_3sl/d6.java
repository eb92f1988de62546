// Stand-in for the AMap location SDK's APSManager (obfuscated d6): the core thread's owner. h is
// the context the core works in, i the request handler and j the location core, both built when
// its "amapLocCoreThread" (app.device.monitor.WorkerThread kind 3) prepares its looper.
package com.amap.api.col._3sl;

import android.content.Context;

import com.autonavi.aps.amapapi.Aps;

public class d6 {
    public Context h;
    public T0_2 i;
    public Aps j;

    public d6(Context context) {
        this.h = context;
    }
}
