package replies;

import app.contacts.mapping.ReplyCallback;

import kotlin.jvm.functions.Function1;

/** ReplyCallback under the name CallbackRunnable gives the onReceivedHttpError reply (kind 24). */
public final class ReplyHandler extends ReplyCallback {
    public ReplyHandler(int kind, Function1<Object, Object> callback) {
        super(kind, callback);
    }
}
