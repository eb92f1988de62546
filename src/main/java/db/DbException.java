package db;

/** A table the statement needs is missing. */
public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }
}
