package audio;

import com.amap.api.col._3sl.Q0_2;

/** Delivers one audio event to the dispatcher's listener (c); kind 8 is an audio sink error. */
public final class DispatchTask implements Runnable {
    public final Q0_2 dispatcher;
    public final Object value;
    public final int kind;

    public DispatchTask(Q0_2 dispatcher, Object value, int kind) {
        this.dispatcher = dispatcher;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        AudioEventListener listener = (AudioEventListener) dispatcher.c;
        if (kind == 8 && listener != null) {
            listener.onAudioSinkError((Exception) value);
        }
    }
}
