package player.decoder;

import buffers.BaseBuffer;

/** The renderers' name for a decoder input buffer. */
public class SampleBuffer extends BaseBuffer {
    public SampleBuffer(int replacementMode) {
        super(replacementMode);
    }
}
