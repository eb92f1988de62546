package dispatch;

/**
 * Receives the messages a ClientFactory handler delivers: the message's obj, what, arg1 and arg2.
 */
public interface MessageCallback {
    void onEvent(Object obj, int what, int arg1, int arg2);
}
