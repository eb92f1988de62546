package threading;

import android.os.Looper;

/** Options of a provider request: the looper its callbacks run on (null: the main looper). */
public class RequestOptions {
    public Looper looper;

    public RequestOptions(Looper looper) {
        this.looper = looper;
    }
}
