// Stand-in for the Flutter engine's messenger to the Dart side: it hands each message sent on a
// channel to the handler the other side set there, and passes that handler's reply back.
package engine;

import java.util.HashMap;
import java.util.Map;

import messaging.Messenger;

public final class DartMessenger implements Messenger {
    private final Map<String, MessageHandler> handlers = new HashMap<>();

    @Override
    public synchronized void setMessageHandler(String channel, MessageHandler handler) {
        handlers.put(channel, handler);
    }

    /** A channel with no handler answers null, as Flutter does. */
    @Override
    public void send(String channel, Object message, Reply reply) {
        MessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        Reply answer = reply != null ? reply : ignored -> { };
        if (handler == null) {
            answer.reply(null);
        } else {
            handler.onMessage(message, answer);
        }
    }
}
