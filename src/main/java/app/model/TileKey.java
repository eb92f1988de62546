/*
 * Holds a tile's grid position and level, plus zoom, angle, flags and a timestamp, all in public
 * mutable fields. Changing row, column or level while a key sits in a hash-based collection
 * changes its hash.
 */
package app.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 相等性只由 row、column、level 三个字段决定
 */
public final class TileKey implements Serializable {

    public int row, column;

    public int zoom;

    public int angle;

    public int level;

    public int flags;

    public long timestamp;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TileKey.class != o.getClass()) return false;

        TileKey other = (TileKey) o;
        if (row != other.row) return false;
        return column == other.column && level == other.level;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(row, column, level);
    }

    @Override
    public final String toString() {
        // Writes timestamp first, then row, column, level, zoom, angle and flags, comma-separated
        // with no spaces.
        return timestamp + "," + row + "," + column + "," + level + "," + zoom + "," + angle + "," + flags;
    }
}
