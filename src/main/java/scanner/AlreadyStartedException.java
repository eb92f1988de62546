package scanner;

/** The scanner was started while it already runs. */
public final class AlreadyStartedException extends Exception {
}
