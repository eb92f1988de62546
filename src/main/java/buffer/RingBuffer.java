package buffer;

/** A fixed-capacity buffer of a client's latest fixes. */
public final class RingBuffer {
    public final Object[] items;

    public RingBuffer(int capacity) {
        this.items = new Object[capacity];
    }
}
