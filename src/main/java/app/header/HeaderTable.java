/*
 * Builds one FlatBuffers header table from offsets the caller has already written into the same
 * builder, since no other object can be built while a table is open, and returns the finished
 * table's offset.
 */
package app.header;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * Writes the upload header table; its 13 fields take slots 0-12 in argument order.
 */
public final class HeaderTable {
    private HeaderTable() {
    }

    public static int createHeader(FlatBufferBuilder builder, int protocolVersion, int appKey, int sdkVersion,
                                   byte platform, int deviceModel, int osVersion, int reserved1,
                                   int reserved2, long reservedValue, int brand, int deviceId,
                                   int packageName, int appVersion) {
        builder.startTable(13);
        // Fields are added largest first (the 8-byte long, then the 4-byte offsets and int, the
        // byte last), so the table needs the least alignment padding; a value equal to its default
        // of 0 is left out of the table.
        builder.addLong(8, reservedValue, 0L);
        builder.addOffset(12, appVersion, 0);
        builder.addOffset(11, packageName, 0);
        builder.addOffset(10, deviceId, 0);
        builder.addOffset(9, brand, 0);
        builder.addOffset(7, reserved2, 0);
        builder.addOffset(6, reserved1, 0);
        builder.addOffset(5, osVersion, 0);
        builder.addOffset(4, deviceModel, 0);
        builder.addOffset(2, sdkVersion, 0);
        builder.addOffset(1, appKey, 0);
        builder.addInt(0, protocolVersion, 0);
        builder.addByte(3, platform, 0);
        return builder.endTable();
    }
}
