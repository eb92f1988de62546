// Stand-in for the AMap SDK's log-upload strategy node (obfuscated name L1_2): a kind (2 size,
// 3 time, 4 network) chained after an optional earlier node.
package com.amap.api.col._3sl;

public class L1_2 {
    public final L1_2 next;
    public final int kind;

    public L1_2(int kind) {
        this(null, kind);
    }

    public L1_2(L1_2 next, int kind) {
        this.next = next;
        this.kind = kind;
    }
}
