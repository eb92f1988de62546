package db;

import java.util.HashMap;

/** Column values of one row, by column name. */
public class RowValues {
    public final HashMap<String, Object> map = new HashMap<>();

    public void put(String column, Object value) {
        map.put(column, value);
    }

    /** Note the order: value first, then column. */
    public void putLong(long value, String column) {
        map.put(column, value);
    }

    public void putInt(String column, int value) {
        map.put(column, value);
    }
}
