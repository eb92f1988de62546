package transport;

import messaging.Codec;
import messaging.Messenger;

/**
 * A named channel to the Dart side (Flutter's BasicMessageChannel; kind 25): send writes the message
 * with the codec and hands the reply to the given callback. The task queue is unused: replies come
 * back on the thread the messenger answers on.
 */
public final class MessageChannel {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;
    public final int kind;

    public MessageChannel(Messenger messenger, String name, Codec codec, Object taskQueue, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    public void send(Object message, Messenger.Reply reply) {
        messenger.send(name, codec.encode(message), reply);
    }
}
