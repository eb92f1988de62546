package command;

import android.os.Handler;
import android.os.Message;

/** Sends named commands (e.g. "cmdappstatus") with two int arguments to the engine's handler. */
public final class CommandSender {
    private CommandSender() {
    }

    /** The what of a command message; its obj is the command name. */
    public static final int MSG_COMMAND = 1;

    /** The engine's command handler; commands are dropped while it is unset. */
    public static volatile Handler handler;

    public static boolean send(int arg1, int arg2, String command) {
        Handler h = handler;
        if (h == null) {
            return false;
        }
        return h.sendMessage(Message.obtain(h, MSG_COMMAND, arg1, arg2, command));
    }
}
