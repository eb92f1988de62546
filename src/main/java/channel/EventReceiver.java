package channel;

/** The sink of an event stream (a platform EventSink): events, errors and the end. */
public interface EventReceiver {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
}
