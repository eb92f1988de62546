package streams;

import java.io.IOException;

/** A sink of bytes, written like OutputStream.write(buffer, offset, length). */
public interface ByteOutput {
    void write(byte[] buffer, int offset, int length) throws IOException;
}
