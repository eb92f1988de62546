package holders;

import com.amap.api.col._3sl.N6_2;

import dispatch.LogSink;

/**
 * A holder of one value. Kind 14 holds the host's log settings (N6_2) and is the engine's log
 * sink: with the settings on, lines go to android.util.Log.
 */
public final class ValueHolder implements LogSink {
    public final int kind;
    public volatile Object value;

    public ValueHolder(int kind) {
        this.kind = kind;
    }

    public ValueHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void log(String tag, String message) {
        if (kind == 14 && value instanceof N6_2 && ((N6_2) value).a) {
            android.util.Log.i(tag, message);
        }
    }
}
