// Stand-in for the AMap SDK's auth reply callback (obfuscated Z5_2): a granted reply's settings are
// applied (W.e, W.g) and cached; a refusal is logged.
package com.amap.api.col._3sl;

import org.json.JSONObject;

public class Z5_2 {
    /** The thread that made the request. */
    public final Object a;

    public Z5_2(Object thread) {
        this.a = thread;
    }

    public void a(boolean granted, JSONObject reply, Throwable error) {
        if (!granted || reply == null) {
            V2_2.o("ManifestConfig", "auth", error != null ? error : new SecurityException("auth refused"));
            return;
        }
        JSONObject cache = reply.optJSONObject("cache_control");
        if (cache != null) {
            W.e(cache);
            h2_2.j(W.c, "cache_control", cache.toString());
        }
        JSONObject parm = reply.optJSONObject("parm_control");
        if (parm != null) {
            W.g(parm);
            h2_2.j(W.c, "parm_control", parm.toString());
        }
    }
}
