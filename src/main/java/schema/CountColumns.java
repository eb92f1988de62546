package schema;

/** The count table of the collection store: one row per message type and time, with its count. */
public final class CountColumns {
    private CountColumns() {
    }

    public static final String TABLE = "COUNT_TB";

    public static final String[] ALL = {"ID", "type", "time", "value"};

    public static final String CREATE =
            "CREATE TABLE IF NOT EXISTS COUNT_TB (ID INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, time INTEGER, value INTEGER)";
}
