package J8;

import kotlin.jvm.functions.Function1;

/** A pending pigeon_newInstance call: the callback its reply goes to. */
public class f {
    public final Function1<Object, Object> b;

    public f(Function1<Object, Object> callback) {
        this.b = callback;
    }
}
