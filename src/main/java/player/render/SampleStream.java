package player.render;

import buffers.BaseBuffer;

import player.io.FormatCarrier;

/** Where a renderer reads its samples from (SampleStream). */
public interface SampleStream {
    /** Fills the buffer with the next sample and returns -4, or returns -5 for a format, -3 for nothing. */
    int readData(FormatCarrier formatCarrier, BaseBuffer buffer, int flags);
}
