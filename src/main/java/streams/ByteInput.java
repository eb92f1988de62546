package streams;

import java.io.IOException;

/** A source of bytes, read like InputStream.read(buffer, offset, length). */
public interface ByteInput {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
