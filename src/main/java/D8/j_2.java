package D8;

import errors.PigeonError;
import errors.Strings;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;

/** Hands a failed Pigeon call to its callback as a failed Result. */
public class j_2 {
    /** The Dart side answered with an error list. */
    public static void p(PigeonError error, String api, Function1<Object, Object> callback) {
        callback.invoke(ResultKt.createFailure(error));
    }

    /** No reply came: the channel itself failed. */
    public static void r(String code, String message, String details, String api, Function1<Object, Object> callback) {
        p(Strings.createError(code, message, details), api, callback);
    }
}
