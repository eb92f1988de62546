package errors;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

/** Hands a failed Pigeon call to its callback as a failed Result. */
public class PigeonResults {
    /** The Dart side answered with an error list. */
    public static void failure(PigeonError error, String api, Function1<Object, Object> callback) {
        callback.invoke(ResultKt.createFailure(error));
    }

    /** No reply came: the channel itself failed. */
    public static void channelFailure(String code, String message, String details, String api, Function1<Object, Object> callback) {
        failure(PigeonErrors.createError(code, message, details), api, callback);
    }
}
