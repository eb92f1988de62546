// Stand-in for the AMap SDK's error-cause statistics (obfuscated name J1_2): c records why a
// request failed (a code and a text under a key) with the location it was made for.
package com.amap.api.col._3sl;

import android.content.Context;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class J1_2 {
    /** One recorded cause. */
    public static final class Cause {
        public final AmapLocation location;
        public final long code;
        public final String key;
        public final String text;

        Cause(AmapLocation location, long code, String key, String text) {
            this.location = location;
            this.code = code;
            this.key = key;
            this.text = text;
        }
    }

    private static J1_2 instance;
    public final List<Cause> causes = new CopyOnWriteArrayList<>();
    /** The client's listener entries (m0_2), which its fix callback fans out to. */
    public final CopyOnWriteArrayList<m0_2> c = new CopyOnWriteArrayList<>();

    public static synchronized J1_2 a(Context context) {
        if (instance == null) {
            instance = new J1_2();
        }
        return instance;
    }

    /** Whether the engine this client runs on is up. */
    public volatile boolean e;

    /** The engine is up: the causes recorded so far are counted in dispatch.Metrics. */
    public void e() {
        for (Cause cause : causes) {
            dispatch.Metrics.instance.count((int) cause.code, cause.key);
        }
    }

    public void c(AmapLocation location, long code, String key, String text) {
        causes.add(new Cause(location, code, key, text));
    }
}
