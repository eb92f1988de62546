package app.header;

import com.amap.api.col._3sl.q0_2;

/**
 * Writes the upload header table; its 13 fields take slots 0-12 in argument order.
 */
public final class HeaderTable {
    private HeaderTable() {
    }

    public static int createHeader(q0_2 builder, int protocolVersion, int appKey, int sdkVersion,
                                   byte platform, int deviceModel, int osVersion, int reserved1,
                                   int reserved2, long reservedValue, int brand, int deviceId,
                                   int packageName, int appVersion) {
        builder.v(13);
        builder.h(8, reservedValue);
        builder.j(12, appVersion);
        builder.j(11, packageName);
        builder.j(10, deviceId);
        builder.j(9, brand);
        builder.j(7, reserved2);
        builder.j(6, reserved1);
        builder.j(5, osVersion);
        builder.j(4, deviceModel);
        builder.j(2, sdkVersion);
        builder.j(1, appKey);
        builder.g(0, protocolVersion);
        builder.b(platform, 3);
        return builder.n();
    }
}
