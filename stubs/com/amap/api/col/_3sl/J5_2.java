// Stand-in for the AMap location SDK's ALManager (obfuscated J5_2): the client side of the bound
// location service. b is the context, d the handler the service replies to (through the Messenger
// u), s the client's option check, N the service connection and s() the service intent.
package com.amap.api.col._3sl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

public class J5_2 {
    /** The service this manager binds. */
    public static final String SERVICE = "com.amap.api.location.APSService";

    public final Context b;
    public Handler d;
    public Messenger u;
    /** The service's messenger once bound, else null. */
    public Messenger t;
    public final Options s;

    public final ServiceConnection N = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            t = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            t = null;
        }
    };

    public J5_2(Context context, Handler replies, Options options) {
        this.b = context;
        this.d = replies;
        this.s = options;
    }

    /** The intent that binds the location service inside this app. */
    public final Intent s() {
        return new Intent().setClassName(b, SERVICE);
    }

    /** The client's options; d() checks them before the service is started. */
    public static class Options {
        public final long interval;

        public Options(long interval) {
            this.interval = interval;
        }

        public void d() {
            if (interval < 1000L) {
                throw new IllegalStateException("interval below 1000 ms");
            }
        }
    }
}
