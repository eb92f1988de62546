// Stand-in for an R8-merged class of the AMap location SDK (obfuscated name): kind 8 is ML Kit's
// Sms value (b the message, c the phone number); the collection config also keeps one as its
// scanner (RequestConfigurator).
package com.amap.api.col._3sl;

public class U5_2 {
    public final int kind;
    public final Object b;
    public final Object c;
    public final boolean d;

    /** Kind 0: the host's scan settings (b) the engine keeps as its scanner. */
    public U5_2(B8_2 scanConfig) {
        this(0, scanConfig, null, false);
    }

    public U5_2(int kind, Object b, Object c, boolean d) {
        this.kind = kind;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
