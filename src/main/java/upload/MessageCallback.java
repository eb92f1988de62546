package upload;

/**
 * Receives the upload handler's messages (obj, what, arg1, arg2); as a dispatch.MessageCallback a
 * ClientFactory handler can deliver to it directly.
 */
public interface MessageCallback extends dispatch.MessageCallback {
    void onMessage(Object message, int what, int arg1, int arg2);

    @Override
    default void onEvent(Object obj, int what, int arg1, int arg2) {
        onMessage(obj, what, arg1, arg2);
    }
}
