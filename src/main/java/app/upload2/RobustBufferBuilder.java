/*
 * Overrides FlatBufferBuilder string creation so that a failure while encoding text yields an
 * empty string instead of aborting the whole build. Mode 0 logs the text and the throwable first,
 * and any other mode falls back silently.
 */
package app.upload2;

import dispatch.Logger;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public final class RobustBufferBuilder extends FlatBufferBuilder {
    public final int mode;

    public RobustBufferBuilder(int mode, ByteBuffer buffer) {
        super(buffer);
        this.mode = mode;
    }

    // falls back to an empty string when the text cannot be encoded
    @Override
    public final int createString(CharSequence text) {
        switch (mode) {
            case 0:
                try {
                    return super.createString(text);
                } catch (Throwable t) {
                    Logger.warn("RobustFlatBufferBuilder", text == null ? "null" : text.toString(), t);
                    // Retrying with an empty string still hands the caller a valid string offset,
                    // so any table that refers to it can still be built.
                    return super.createString("");
                }
            default:
                try {
                    return super.createString(text);
                } catch (Throwable ignored) {
                    return super.createString("");
                }
        }
    }
}
