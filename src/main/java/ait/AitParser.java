/*
 * Decodes metadata buffers in one of two formats, chosen by tableId. Table 0 is read bit by bit:
 * for each entry it walks the entry's descriptors, takes a base URL and a path from them, and
 * emits an AitEntry when both are present. Any other tableId reads the buffer as one event message
 * through parseSection.
 */
package ait;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableBitArray;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import media.MetadataEntry;

public final class AitParser extends SimpleMetadataDecoder {
    /**
     * 0 selects the bit-level parse in decode. Every other value selects parseSection.
     */
    public final int tableId;

    public AitParser(int tableId) {
        super();
        this.tableId = tableId;
    }

    /**
     * Reads two null-terminated strings, then two longs. Whatever lies between the current
     * position and the limit becomes the message data. The getClass calls throw a
     * NullPointerException if either string came back null.
     */
    public static EventMessage parseSection(ParsableByteArray bytes) {
        String firstString = bytes.readNullTerminatedString();
        firstString.getClass();
        String secondString = bytes.readNullTerminatedString();
        secondString.getClass();
        long firstValue = bytes.readLong();
        long secondValue = bytes.readLong();
        return new EventMessage(
                firstString,
                secondString,
                firstValue,
                secondValue,
                Arrays.copyOfRange(bytes.data, bytes.position, bytes.limit));
    }

    @Override
    public final Metadata decode(motion.metadata.ProgressState inputBuffer, ByteBuffer byteBuffer) {
        switch (this.tableId) {
            case 0:
                Metadata metadata = null;
                // Masked to 0..255 so the byte compares as unsigned. Any first byte other than 116
                // leaves metadata null.
                int firstByte = byteBuffer.get() & 255;
                if (firstByte == 116) {
                    byte[] data = byteBuffer.array();
                    // The bit reader starts at index 0 of the backing array and is bounded by the
                    // buffer's limit. It does not start at the buffer's current position.
                    ParsableBitArray bits = new ParsableBitArray(data, byteBuffer.limit());
                    bits.skipBits(12);
                    int sectionLength = bits.readBits(12);
                    // For example, with the byte position at 3 and sectionLength 40, sectionEnd is 39. The last
                    // 4 units of the section are left out of the entry loop.
                    int sectionEnd = bits.getBytePosition() + sectionLength - 4;
                    // Skips 44 bits, then a block whose byte length is read from the next 12 bits,
                    // then 16 more bits. The entry loop starts after that.
                    bits.skipBits(44);
                    bits.skipBytes(bits.readBits(12));
                    bits.skipBits(16);
                    ArrayList entries = new ArrayList();
                    // Each entry is laid out as 48 skipped bits, an 8-bit control code, 4 skipped
                    // bits and a 12-bit length of its descriptor block.
                    while (bits.getBytePosition() < sectionEnd) {
                        bits.skipBits(48);
                        int controlCode = bits.readBits(8);
                        bits.skipBits(4);
                        int descriptorsLength = bits.readBits(12);
                        int descriptorsEnd = bits.getBytePosition() + descriptorsLength;
                        String urlBase = null;
                        String urlPath = null;
                        // Each descriptor is an 8-bit type and an 8-bit length followed by its
                        // body. Types other than 2 and 21 are skipped whole.
                        while (bits.getBytePosition() < descriptorsEnd) {
                            int descriptorType = bits.readBits(8);
                            int descriptorLength = bits.readBits(8);
                            int descriptorEnd = bits.getBytePosition() + descriptorLength;
                            if (descriptorType == 2) {
                                int protocol = bits.readBits(16);
                                bits.skipBits(8);
                                // Only protocol 3 is read. Each pass reads a length-prefixed ASCII
                                // base URL and then skips a counted list of length-prefixed byte
                                // strings, so the last base URL read wins.
                                if (protocol == 3) {
                                    while (bits.getBytePosition() < descriptorEnd) {
                                        int urlBaseLength = bits.readBits(8);
                                        Charset charset = StandardCharsets.US_ASCII;
                                        byte[] urlBaseBytes = new byte[urlBaseLength];
                                        bits.readBytes(urlBaseBytes, 0, urlBaseLength);
                                        urlBase = new String(urlBaseBytes, charset);
                                        int extensionCount = bits.readBits(8);
                                        for (int i = 0; i < extensionCount; i++) {
                                            bits.skipBytes(bits.readBits(8));
                                        }
                                    }
                                }
                            } else if (descriptorType == 21) {
                                // The whole descriptor body is taken as the path, with
                                // descriptorLength as its byte count.
                                Charset charset2 = StandardCharsets.US_ASCII;
                                byte[] urlPathBytes = new byte[descriptorLength];
                                bits.readBytes(urlPathBytes, 0, descriptorLength);
                                urlPath = new String(urlPathBytes, charset2);
                            }
                            // Jumping to the recorded end keeps the reader aligned however much of
                            // the body was consumed. This covers skipped types and partly read
                            // bodies.
                            bits.setPosition(descriptorEnd * 8);
                        }
                        // Realigns to the end of the entry's descriptor block for the same reason.
                        bits.setPosition(descriptorsEnd * 8);
                        // Entries missing either part are dropped. Base "x/" and path "y.html"
                        // give the URL "x/y.html".
                        if (urlBase != null && urlPath != null) {
                            String concat = urlBase.concat(urlPath);
                            entries.add(new AitEntry(controlCode, concat));
                        }
                    }
                    // With no entries, null is returned rather than an empty Metadata.
                    if (!entries.isEmpty()) {
                        metadata = new Metadata(entries);
                    }
                }
                return metadata;
            default:
                // The byte array is read from index 0 up to the buffer's limit, and the single
                // resulting EventMessage is wrapped as the only entry.
                return new Metadata(
                        new MetadataEntry[] {
                            parseSection(
                                    new ParsableByteArray(
                                            byteBuffer.limit(), byteBuffer.array()))
                        });
        }
    }
}
