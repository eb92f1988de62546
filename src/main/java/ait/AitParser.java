package ait;

import O6.a8_2;

import X0.K_2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import s0.A_2;
import s0.B_2;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;

public final class AitParser extends a8_2 {
    public final int tableId;

    public AitParser(int tableId) {
        super();
        this.tableId = tableId;
    }

    public static i1.a_2 parseSection(ParsableByteArray bytes) {
        // Two strings are read first, then two longs. The getClass calls throw
        // NullPointerException if either string is null.
        String firstString = bytes.readNullTerminatedString();
        firstString.getClass();
        String secondString = bytes.readNullTerminatedString();
        secondString.getClass();
        long firstValue = bytes.readLong();
        long secondValue = bytes.readLong();
        return new i1.a_2(
                firstString,
                secondString,
                firstValue,
                secondValue,
                Arrays.copyOfRange(bytes.data, bytes.position, bytes.limit));
    }

    @Override
    public final B_2 b(motion.metadata.ProgressState inputBuffer, ByteBuffer byteBuffer) {
        // tableId 0 parses the bit-level section below. Any other value wraps a single
        // parseSection result.
        switch (this.tableId) {
            case 0:
                B_2 metadata = null;
                // The mask reads the byte as unsigned, 0 to 255, before it is compared.
                int firstByte = byteBuffer.get() & 255;
                // Only a first byte of 116 is parsed. Any other value returns null.
                if (firstByte == 116) {
                    byte[] data = byteBuffer.array();
                    K_2 bits = new K_2(byteBuffer.limit(), data);
                    bits.t(12);
                    int sectionLength = bits.i(12);
                    // For example, with f() at 3 and sectionLength 40, sectionEnd is 39. The last
                    // 4 units of the section are left out of the entry loop.
                    int sectionEnd = bits.f() + sectionLength - 4;
                    bits.t(44);
                    bits.u(bits.i(12));
                    bits.t(16);
                    ArrayList entries = new ArrayList();
                    while (bits.f() < sectionEnd) {
                        bits.t(48);
                        int controlCode = bits.i(8);
                        bits.t(4);
                        int descriptorsLength = bits.i(12);
                        int descriptorsEnd = bits.f() + descriptorsLength;
                        String urlBase = null;
                        String urlPath = null;
                        while (bits.f() < descriptorsEnd) {
                            int descriptorType = bits.i(8);
                            int descriptorLength = bits.i(8);
                            int descriptorEnd = bits.f() + descriptorLength;
                            if (descriptorType == 2) {
                                int protocol = bits.i(16);
                                bits.t(8);
                                if (protocol == 3) {
                                    // If several URL entries appear, urlBase keeps only the last
                                    // one.
                                    while (bits.f() < descriptorEnd) {
                                        int urlBaseLength = bits.i(8);
                                        Charset charset = StandardCharsets.US_ASCII;
                                        byte[] urlBaseBytes = new byte[urlBaseLength];
                                        bits.l(urlBaseLength, urlBaseBytes);
                                        urlBase = new String(urlBaseBytes, charset);
                                        int extensionCount = bits.i(8);
                                        for (int i = 0; i < extensionCount; i++) {
                                            // Each extension is passed over using the length read
                                            // just before it.
                                            bits.u(bits.i(8));
                                        }
                                    }
                                }
                            } else if (descriptorType == 21) {
                                // A type-21 descriptor uses its whole length as urlPath.
                                Charset charset2 = StandardCharsets.US_ASCII;
                                byte[] urlPathBytes = new byte[descriptorLength];
                                bits.l(descriptorLength, urlPathBytes);
                                urlPath = new String(urlPathBytes, charset2);
                            }
                            // Runs after every descriptor, whatever branch handled it, so unknown
                            // types are stepped over by their declared length.
                            bits.q(descriptorEnd * 8);
                        }
                        bits.q(descriptorsEnd * 8);
                        // An entry is kept only when both parts were found. Base "x/" and path "y"
                        // give "x/y".
                        if (urlBase != null && urlPath != null) {
                            String concat = urlBase.concat(urlPath);
                            entries.add(new AitEntry(controlCode, concat));
                        }
                    }
                    // With no complete entries the method returns null, not empty metadata.
                    if (!entries.isEmpty()) {
                        metadata = new B_2(entries);
                    }
                }
                return metadata;
            default:
                Object unusedField = Util.EMPTY_BYTE_ARRAY;
                return new B_2(
                        new A_2[] {
                            parseSection(
                                    new ParsableByteArray(
                                            byteBuffer.limit(), byteBuffer.array()))
                        });
        }
    }
}
