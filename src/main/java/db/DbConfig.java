package db;

/** Creates and migrates the tables of one database when SQLite opens it. */
public interface DbConfig {
    void onCreate();

    void onUpgrade();

    void onDowngrade();
}
