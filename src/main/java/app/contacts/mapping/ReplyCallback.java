package app.contacts.mapping;

import errors.PigeonErrors;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import messaging.Messenger;

/**
 * Handles the Dart side's reply to a WebViewClient call; kind names the call: 1
 * onReceivedRequestError, 4 onFormResubmission, 24 onReceivedHttpError, any other
 * onReceivedSslError. The callback gets a Result: a reply list of more than one element is the Dart
 * side's error (code, message, details), any other list is success (Unit), and no list at all is a
 * channel error.
 */
public class ReplyCallback implements Messenger.Reply {
    public final int kind;
    public final Function1<Object, Object> callback;

    public ReplyCallback(int kind, Function1<Object, Object> callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void reply(Object reply) {
        String method = kind == 1 ? "onReceivedRequestError" : kind == 4 ? "onFormResubmission"
                : kind == 24 ? "onReceivedHttpError" : "onReceivedSslError";
        if (!(reply instanceof List)) {
            callback.invoke(ResultKt.createFailure(PigeonErrors.createError("channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient."
                            + method + "'.", "")));
        } else if (((List<?>) reply).size() > 1) {
            List<?> list = (List<?>) reply;
            callback.invoke(ResultKt.createFailure(PigeonErrors.createError((String) list.get(0), (String) list.get(1), list.get(2))));
        } else {
            callback.invoke(Unit.INSTANCE);
        }
    }
}
