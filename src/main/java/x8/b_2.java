package x8;

import messaging.Messenger;

/** A message reply; as a messenger's reply it hands the answer to {@link #f}. */
public interface b_2 extends Messenger.Reply {
    void f(Object reply);

    @Override
    default void reply(Object reply) {
        f(reply);
    }
}
