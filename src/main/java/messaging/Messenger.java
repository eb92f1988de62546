package messaging;

/**
 * Carries messages between this side and the Dart side by channel name (Flutter's BinaryMessenger):
 * a message sent on a channel reaches the handler set there, and its reply comes back to the sender.
 */
public interface Messenger {
    /** Receives the answer to one message; a channel with no handler answers null. */
    interface Reply {
        void reply(Object reply);
    }

    /** Answers the messages of one channel, each exactly once through its reply. */
    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    void send(String channel, Object message, Reply reply);

    void setMessageHandler(String channel, MessageHandler handler);
}
