package scanner;

/** The camera failed to open. */
public final class DatabaseOpenHelper extends Exception {
}
