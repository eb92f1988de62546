package app.exec;

import android.content.Context;
import android.os.Looper;

/**
 * What the upload pipeline runs with: the app context and the looper its handlers deliver on.
 */
public class ExecutionContext {
    public final Context context;
    public final Looper looper;

    public ExecutionContext(Context context, Looper looper) {
        this.context = context;
        this.looper = looper;
    }
}
