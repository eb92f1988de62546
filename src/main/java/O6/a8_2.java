package O6;

import java.nio.ByteBuffer;

import motion.metadata.ProgressState;

import s0.B_2;

/** Base of the metadata decoders that decode a whole sample at once (SimpleMetadataDecoder). */
public abstract class a8_2 {
    /** Decodes the buffer's data; null when it holds no metadata. */
    public final B_2 a(ProgressState inputBuffer) {
        return b(inputBuffer, inputBuffer.data);
    }

    public abstract B_2 b(ProgressState inputBuffer, ByteBuffer byteBuffer);
}
