package replies;

import app.contacts.mapping.ReplyCallback;

import kotlin.jvm.functions.Function1;

import messaging.Messenger;

/** Handles the Dart side's reply to WebViewClient.onReceivedHttpError (kind 24) as ReplyCallback does. */
public final class ReplyHandler implements Messenger.Reply {
    public final int kind;
    public final Function1<Object, Object> callback;

    public ReplyHandler(int kind, Function1<Object, Object> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        ReplyCallback.deliver(reply, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", callback);
    }
}
