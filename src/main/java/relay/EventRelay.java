package relay;

import com.amap.api.col._3sl.Q0_2;

/** Hands an event on as a message (obj data, what event, arg1 status, arg2 flag) to a handler. */
public class EventRelay {
    public final Q0_2 handler;

    public EventRelay(Q0_2 handler) {
        this.handler = handler;
    }

    public void forward(Object data, int event, int status, int flag) {
        if (handler != null) {
            handler.S(data, event, status, flag);
        }
    }
}
