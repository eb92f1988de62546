package motion.metadata;

import buffers.BaseBuffer;

/**
 * Adds a long offset to the buffer. The replacement mode is passed unchanged to BaseBuffer.
 */
public final class ProgressState extends BaseBuffer {
    public long offset;

    public ProgressState(int replacementMode) {
        super(replacementMode);
    }
}
