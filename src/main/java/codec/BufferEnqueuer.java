/*
 * Declares the steps that hand input buffers to a codec: start, queue plain or encrypted buffers,
 * set parameters, flush and shut down.
 */
package codec;

import android.os.Bundle;

import decoder.CryptoInfo;

/** Queues input buffers to a MediaCodec (media3 MediaCodecBufferEnqueuer). */
public interface BufferEnqueuer {
    void start();

    void queueInputBuffer(int index, int size, int flags, long presentationTimeUs);

    void queueSecureInputBuffer(int index, CryptoInfo cryptoInfo, long presentationTimeUs, int flags);

    void setParameters(Bundle bundle);

    void flush();

    void shutdown();
}
