// Stand-in for a builder class of the AMap SDK (obfuscated name): it holds the parts
// app.util.BuilderFieldHolder copies.
package com.amap.api.col._3sl;

public class E_2 {
    public Object b;
    public Object c_2;
    public Object d;
    /** The system-state flags (1, 8, 16, 128, 256) that changed since the module last read them. */
    public long stateEvents;
    /** 26: the engine's telemetry module (b its TelemetryConfig, c_2 its handler). */
    public int kind;

    public E_2() {
    }

    public E_2(int kind) {
        this.kind = kind;
    }

    /** As the collection engine (b its collect.CollectionProxy): resumes a paused collection. */
    public final void F() {
        collect.CollectionProxy proxy = (collect.CollectionProxy) b;
        if (proxy == null) {
            return;
        }
        synchronized (proxy) {
            if (proxy.active && proxy.paused) {
                ((support.Collector) proxy.collector).resume();
                proxy.paused = false;
            }
        }
    }

    /** The collection settings of each upload mode, made on first lookup. */
    private static final java.util.HashMap<Integer, org.json.JSONObject> MODE_CONFIGS = new java.util.HashMap<>();

    /** The settings of an upload mode (RequestConfigurator looks up its tunnel's mode). */
    public static synchronized org.json.JSONObject G(int mode) {
        return MODE_CONFIGS.computeIfAbsent(mode, m -> new org.json.JSONObject());
    }

    /** A system-state change reaches the telemetry module: it notes the flag. */
    public static void C(E_2 module, long event) {
        synchronized (module) {
            module.stateEvents |= event;
        }
    }
}
