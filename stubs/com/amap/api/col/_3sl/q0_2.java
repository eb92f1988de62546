// Stand-in for the AMap SDK's repackaged FlatBuffers builder (obfuscated name q0_2): it is
// com.google.flatbuffers.FlatBufferBuilder under short method names. Fields a (the buffer) and
// b (the free space below the written data) mirror the builder's own for callers that write a
// byte by hand (read and written through reflection, as the builder keeps them package-private);
// each method first takes such hand-written bytes into the builder.
package com.amap.api.col._3sl;

import com.google.flatbuffers.FlatBufferBuilder;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class q0_2 extends FlatBufferBuilder {
    /** The buffer being written (FlatBufferBuilder's bb). */
    public ByteBuffer a;
    /** The free space below the data written so far (FlatBufferBuilder's space). */
    public int b;

    public q0_2() {
        super();
        mirror();
    }

    public q0_2(ByteBuffer buffer) {
        super(buffer);
        mirror();
    }

    /** The space last copied into b. */
    private int mirroredSpace;

    private static final Field BB;
    private static final Field SPACE;

    static {
        try {
            BB = FlatBufferBuilder.class.getDeclaredField("bb");
            SPACE = FlatBufferBuilder.class.getDeclaredField("space");
            BB.setAccessible(true);
            SPACE.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Copies the builder's buffer and space into a and b. */
    private void mirror() {
        try {
            a = (ByteBuffer) BB.get(this);
            b = SPACE.getInt(this);
            mirroredSpace = b;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes bytes a caller put below the builder's space (by decrementing b) into the builder. */
    private void adopt() {
        try {
            // Only a b changed by hand since the last mirror is taken; writes through the
            // builder's own methods (for example a table encoder) keep the builder's space.
            if (a == BB.get(this) && b != mirroredSpace) {
                SPACE.setInt(this, b);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** createString. */
    public int m(CharSequence text) {
        adopt();
        int offset = createString(text);
        mirror();
        return offset;
    }

    /** startTable. */
    public void v(int fields) {
        adopt();
        startTable(fields);
        mirror();
    }

    /** addInt(slot, value). */
    public void g(int slot, int value) {
        adopt();
        addInt(slot, value, 0);
        mirror();
    }

    /** addLong(slot, value). */
    public void h(int slot, long value) {
        adopt();
        addLong(slot, value, 0L);
        mirror();
    }

    /** addShort(slot, value). */
    public void k(int slot, short value) {
        adopt();
        addShort(slot, value, 0);
        mirror();
    }

    /** addByte(slot, value): the value comes first. */
    public void b(byte value, int slot) {
        adopt();
        addByte(slot, value, 0);
        mirror();
    }

    /** addOffset(slot, offset). */
    public void j(int slot, int offset) {
        adopt();
        addOffset(slot, offset, 0);
        mirror();
    }

    /** addOffset(offset): one vector element. */
    public void i(int offset) {
        adopt();
        addOffset(offset);
        mirror();
    }

    /** startVector. */
    public void w(int elementSize, int count, int alignment) {
        adopt();
        startVector(elementSize, count, alignment);
        mirror();
    }

    /** endVector. */
    public int o() {
        adopt();
        int offset = endVector();
        mirror();
        return offset;
    }

    /** endTable. */
    public int n() {
        adopt();
        int offset = endTable();
        mirror();
        return offset;
    }

    /** prep. */
    public void s(int size, int additionalBytes) {
        adopt();
        prep(size, additionalBytes);
        mirror();
    }

    /** slot: records the current offset for a field. */
    public void u(int slot) {
        adopt();
        slot(slot);
        mirror();
    }

    /** addByte(value). */
    public void a(byte value) {
        adopt();
        addByte(value);
        mirror();
    }

    /** Restarts on the given buffer (init). */
    public void q(ByteBuffer buffer) {
        init(buffer, HeapByteBufferFactory.INSTANCE);
        mirror();
    }

    /** finish. */
    public void p(int root) {
        adopt();
        finish(root);
        mirror();
    }

    /** sizedByteArray. */
    public byte[] t() {
        adopt();
        return sizedByteArray();
    }
}
