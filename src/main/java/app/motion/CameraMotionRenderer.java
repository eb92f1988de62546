/*
 * Renderer for the camera-motion track that reads samples ahead of playback and passes each
 * decoded rotation to a motion listener. supportsFormat accepts only that MIME type, message 8
 * installs the listener, and disabling or a position reset tells the listener to reset. render
 * keeps reading until the source ends or the last sample lies 100000 us past the play position,
 * and it skips listener calls for samples before resetPositionUs.
 */
package app.motion;

import java.nio.ByteBuffer;

import player.decoder.SampleBuffer;
import player.format.TrackFormat;
import player.io.FormatCarrier;
import player.render.MotionListener;
import player.render.RendererBase;
import player.util.ByteReader;

public final class CameraMotionRenderer extends RendererBase {
    public final SampleBuffer buffer;
    public final ByteReader byteReader;
    public MotionListener motionListener;
    public long lastTimestamp;

    public CameraMotionRenderer() {
        super(6);
        buffer = new SampleBuffer(1);
        byteReader = new ByteReader();
    }

    @Override
    public final int supportsFormat(TrackFormat format) {
        return "application/x-camera-motion".equals(format.mimeType)
                ? RendererBase.capabilities(4, 0, 0, 0)
                : RendererBase.capabilities(0, 0, 0, 0);
    }

    @Override
    public final void handleMessage(int what, Object object) {
        if (what == 8) {
            motionListener = (MotionListener) object;
        }
    }

    @Override
    public final String getName() {
        return "CameraMotionRenderer";
    }

    @Override
    public final boolean isEnded() {
        return isSourceEnded();
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void onDisabled() {
        MotionListener listener = motionListener;
        if (listener != null) {
            listener.onMotionReset();
        }
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining, boolean mayRenderStartOfStream) {
        // Long.MIN_VALUE lets the next render loop start reading at once, whatever the position.
        lastTimestamp = Long.MIN_VALUE;
        MotionListener listener = motionListener;
        if (listener != null) {
            listener.onMotionReset();
        }
    }

    @Override
    public final void render(long positionUs, long elapsedRealtimeUs) {
        // Reads ahead while the last sample is less than 100 ms past the position. For example, at
        // position 1000000 us, reading stops once a sample at 1100000 us or later has been read.
        while (!isSourceEnded() && lastTimestamp < positionUs + 100000L) {
            SampleBuffer buffer = this.buffer;
            buffer.clear();
            FormatCarrier formatHolder = this.formatCarrier;
            formatHolder.clear();
            // Stops on any read result other than -4, or on a sample carrying flag 4.
            if (readSource(formatHolder, buffer, 0) != -4 || buffer.hasFlag(4)) {
                return;
            }
            lastTimestamp = buffer.timeUs;
            // Samples earlier than resetPositionUs still advance lastTimestamp but are not
            // delivered.
            boolean isLastInStream = lastTimestamp < this.resetPositionUs;
            if (motionListener != null && !isLastInStream) {
                buffer.flip();
                ByteBuffer byteBuffer = buffer.data;
                float[] rotation = null;
                // A sample holds 16 bytes: a 4-byte prefix followed by three float values.
                if (byteBuffer.remaining() != 16) {
                    rotation = null;
                } else {
                    byte[] byteArray = byteBuffer.array();
                    int limit = byteBuffer.limit();
                    ByteReader byteReader = this.byteReader;
                    byteReader.reset(limit, byteArray);
                    // Reading starts past the prefix, relative to the array offset, and each int
                    // is read little-endian and reinterpreted as a float; a sample of any other
                    // size produces no callback.
                    byteReader.setPosition(byteBuffer.arrayOffset() + 4);
                    rotation = new float[3];
                    for (int k = 0; k < 3; k++) {
                        rotation[k] = Float.intBitsToFloat(byteReader.readIntLe());
                    }
                }
                if (rotation != null) {
                    motionListener.onMotion(lastTimestamp, rotation);
                }
            }
        }
    }
}
