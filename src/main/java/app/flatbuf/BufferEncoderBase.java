package app.flatbuf;

import app.upload2.RobustBufferBuilder;

import java.nio.ByteBuffer;

/**
 * An encoder's FlatBuffers builder and the buffer each encoding restarts it on.
 */
public class BufferEncoderBase {
    public final ByteBuffer byteBuffer;
    public final RobustBufferBuilder bufferBuilder;

    public BufferEncoderBase(int initialCapacity) {
        byteBuffer = ByteBuffer.allocate(initialCapacity);
        bufferBuilder = new RobustBufferBuilder(0, byteBuffer);
    }
}
