package reply;

/**
 * The reply to one method call from the Dart side: exactly one of these is called per call.
 */
public interface ResultReplier {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
