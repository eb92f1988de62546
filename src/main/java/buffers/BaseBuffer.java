package buffers;

import java.nio.ByteBuffer;

/**
 * An input buffer for a decoder (DecoderInputBuffer): the sample data, its time and its flags (4
 * marks the end of the stream). A replacement mode of 0 never replaces the data buffer.
 */
public class BaseBuffer {
    public final int replacementMode;
    public ByteBuffer data;
    public long timeUs;
    public int flags;

    public BaseBuffer(int replacementMode) {
        this.replacementMode = replacementMode;
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void clear() {
        flags = 0;
        if (data != null) {
            data.clear();
        }
    }

    /** Ends writing: the data is then read from its start up to what was written. */
    public final void flip() {
        if (data != null) {
            data.flip();
        }
    }

    /** Makes room for length more bytes, keeping those already written. */
    public final void ensureSpaceForWrite(int length) {
        int position = data == null ? 0 : data.position();
        if (data != null && data.capacity() - position >= length) {
            return;
        }
        if (replacementMode == 0) {
            throw new IllegalStateException("Buffer too small for " + (position + length) + " bytes");
        }
        ByteBuffer grown = ByteBuffer.allocate(position + length);
        if (data != null) {
            data.flip();
            grown.put(data);
        }
        data = grown;
    }
}
