package motion.metadata;

import buffers.BaseBuffer;

/**
 * Adds a long offset to the buffer. The int argument is passed unchanged to BaseBuffer.
 */
public final class ProgressState extends BaseBuffer {
    public long offset;

    public ProgressState(int i2) {
        super(i2);
    }
}
