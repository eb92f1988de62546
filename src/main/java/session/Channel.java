package session;

/** A registered channel: its guard (fails once closed), its lock and the codes sent to it. */
public class Channel {
    public final Object lock = new Object();
    public final Guard guard = new Guard();
    public final java.util.List<int[]> sent = new java.util.ArrayList<>();

    /** Sends code for handle. */
    public void send(int handle, int code) {
        synchronized (sent) {
            sent.add(new int[] {handle, code});
        }
    }

    /** Fails every use of a closed channel. */
    public static final class Guard {
        public volatile boolean closed;

        public void check() {
            if (closed) {
                throw new IllegalStateException("channel closed");
            }
        }
    }
}
