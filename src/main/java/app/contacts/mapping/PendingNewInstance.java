package app.contacts.mapping;

import kotlin.jvm.functions.Function1;

/** A pending pigeon_newInstance call: the callback its reply goes to. */
public class PendingNewInstance {
    public final Function1<Object, Object> callback;

    public PendingNewInstance(Function1<Object, Object> callback) {
        this.callback = callback;
    }
}
