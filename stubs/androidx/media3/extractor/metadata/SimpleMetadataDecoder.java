// Stand-in for androidx.media3.extractor.metadata.SimpleMetadataDecoder (media3 is served only as AARs).
package androidx.media3.extractor.metadata;

import androidx.media3.common.Metadata;

import java.nio.ByteBuffer;

import motion.metadata.ProgressState;

/** Base of the metadata decoders that decode a whole sample at once. */
public abstract class SimpleMetadataDecoder {
    /** Decodes the buffer's data; null when it holds no metadata. */
    public final Metadata decode(ProgressState inputBuffer) {
        return decode(inputBuffer, inputBuffer.data);
    }

    public abstract Metadata decode(ProgressState inputBuffer, ByteBuffer byteBuffer);
}
