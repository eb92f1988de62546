// Stand-in for the AMap location client's log settings (obfuscated name N6_2) the host passes in
// its init options: a tells whether the engine's log lines go to android.util.Log.
package com.amap.api.col._3sl;

public class N6_2 {
    public boolean a;

    public N6_2(boolean a) {
        this.a = a;
    }
}
