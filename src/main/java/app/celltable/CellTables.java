package app.celltable;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Writes the generic history-cell key table: type (slot 0), lac (1), cid (2), age (3).
 */
public final class CellTables {
    private CellTables() {
    }

    public static int createCellKey(FlatBufferBuilder builder, byte type, int lac, int cid, short age) {
        builder.startTable(4);
        builder.addInt(2, cid, 0);
        builder.addInt(1, lac, 0);
        builder.addShort(3, age, 0);
        builder.addByte(0, type, 0);
        return builder.endTable();
    }
}
