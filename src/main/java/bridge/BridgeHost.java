package bridge;

import channel.EventReceiver;

/** The platform side of an event channel: the session holds the receiver events go to. */
public class BridgeHost {
    public final Session session = new Session();

    /** Sends an event to the listener; false when none is attached. */
    public boolean emit(Object event) {
        EventReceiver receiver = session.eventReceiver;
        if (receiver == null) {
            return false;
        }
        receiver.success(event);
        return true;
    }

    /** One channel session. */
    public static final class Session {
        public volatile EventReceiver eventReceiver;
    }
}
