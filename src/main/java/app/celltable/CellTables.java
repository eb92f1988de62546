package app.celltable;

import com.amap.api.col._3sl.q0_2;

/**
 * Writes the generic history-cell key table: type (slot 0), lac (1), cid (2), age (3).
 */
public final class CellTables {
    private CellTables() {
    }

    public static int createCellKey(q0_2 builder, byte type, int lac, int cid, short age) {
        builder.v(4);
        builder.g(2, cid);
        builder.g(1, lac);
        builder.k(3, age);
        builder.b(type, 0);
        return builder.n();
    }
}
