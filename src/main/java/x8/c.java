package x8;

import messaging.Messenger;

/** A message handler: answers one message through its reply; as a messenger's handler it hands each message to {@link #e}. */
public interface c extends Messenger.MessageHandler {
    void e(Object message, b_2 reply);

    @Override
    default void onMessage(Object message, Messenger.Reply reply) {
        e(message, reply::reply);
    }
}
