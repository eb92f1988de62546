package events;

import android.os.Handler;
import android.os.Message;

import command.CommandSender;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Broadcasts the engine's named commands (for example "cmdappexit") with two int arguments: to
 * every subscribed handler and to the engine's command handler (CommandSender).
 */
public final class CommandBus {
    private CommandBus() {
    }

    public static final CopyOnWriteArraySet<Handler> subscribers = new CopyOnWriteArraySet<>();

    public static void send(int arg1, int arg2, String command) {
        for (Handler handler : subscribers) {
            handler.sendMessage(Message.obtain(handler, CommandSender.MSG_COMMAND, arg1, arg2, command));
        }
        CommandSender.send(arg1, arg2, command);
    }
}
