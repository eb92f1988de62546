package scanner;

/** The camera failed to open. */
public final class CameraErrorException extends Exception {
}
