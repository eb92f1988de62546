/*
 * A parsed metadata entry pairing a numeric control code with a URL string, whose toString writes
 * both values.
 */
package ait;

import cn.jpush.android.ab.e_2;

import media.MetadataEntry;

public final class AitEntry implements MetadataEntry {
    public final int controlCode;
    public final String url;

    public AitEntry(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public final String toString() {
        return e_2.l(
                new StringBuilder("Ait(controlCode=").append(controlCode).append(",url="),
                url,
                ")");
    }
}
