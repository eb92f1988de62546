/*
 * Checks AitParser on byte streams built by hand. Constructor argument 0 decodes a table with id
 * 0x74 into AitEntry items and returns null for another table id; argument 1 decodes an
 * EventMessage. The helpers put the bytes together, and buffer wraps them in a ProgressState ready
 * for decode.
 */
package ait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.media3.common.Metadata;
import androidx.media3.extractor.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import motion.metadata.ProgressState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AitParserTest {

    /**
     * Sizes the buffer for the bytes, writes them, then flips it so decode reads from the first
     * byte.
     */
    private static ProgressState buffer(byte[] bytes) {
        ProgressState in = new ProgressState(1);
        in.ensureSpaceForWrite(bytes.length);
        in.data.put(bytes);
        in.flip();
        return in;
    }

    /**
     * ByteArrayOutputStream.write keeps only the low eight bits of each int.
     */
    private static void put(ByteArrayOutputStream out, int... values) {
        for (int v : values) {
            out.write(v);
        }
    }

    private static void put(ByteArrayOutputStream out, String text) {
        // US-ASCII gives one byte per character, so text lengths equal the byte counts given in
        // the descriptors.
        out.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
    }

    /** One application: control code, then its descriptors; returns the bytes. */
    private static byte[] app(int controlCode, byte[] descriptors) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Six identifier bytes, the control code, then the descriptor loop length as two bytes,
        // high then low.
        put(out, 0, 0, 0, 1, 0, 2, controlCode, descriptors.length >> 8, descriptors.length & 0xFF);
        out.writeBytes(descriptors);
        return out.toByteArray();
    }

    @Test
    public void applicationTableDecodesToEntriesAndOtherTablesToEventMessages() {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        // Transport protocol 3 with a URL base and one extension, an unknown descriptor, the path.
        put(d, 2, 20, 0, 3, 0, 12);
        // Descriptor 2 spans 20 bytes: 0,3, one zero byte, the length 12, this 12-character base,
        // an extension count of 1, and the two-byte extension "xx".
        put(d, "http://a.tv/");
        put(d, 1, 2);
        put(d, "xx");
        // A tag 5 descriptor one byte long, passed over by its length.
        put(d, 5, 1, 0xAA);
        // Tag 21 holds the path, which is joined to the URL base to form the entry's url.
        put(d, 21, 8);
        put(d, "app.html");
        byte[] first = app(1, d.toByteArray());
        ByteArrayOutputStream pathOnly = new ByteArrayOutputStream();
        put(pathOnly, 21, 4);
        put(pathOnly, "b.js");
        byte[] second = app(2, pathOnly.toByteArray());

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Nine zero bytes come before the first application.
        put(body, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        body.writeBytes(first);
        body.writeBytes(second);
        // Four trailing bytes, counted in the section length.
        put(body, 0xDE, 0xAD, 0xBE, 0xEF);
        int length = body.size();
        ByteArrayOutputStream section = new ByteArrayOutputStream();
        // Table id 0x74, then a two-byte length that counts everything after these three bytes.
        put(section, 0x74, length >> 8, length & 0xFF);
        section.writeBytes(body.toByteArray());

        Metadata metadata = new AitParser(0).decode(buffer(section.toByteArray()));
        // The second application has no URL base, so only the first is kept.
        assertEquals(1, metadata.entries.length);
        AitEntry entry = (AitEntry) metadata.entries[0];
        assertEquals(1, entry.controlCode);
        assertEquals("http://a.tv/app.html", entry.url);
        assertEquals("Ait(controlCode=1,url=http://a.tv/app.html)", entry.toString());

        // Table id 0x75 with an empty body gives null rather than an empty Metadata.
        assertNull(new AitParser(0).decode(buffer(new byte[] {0x75, 0, 0})));

        ByteArrayOutputStream emsg = new ByteArrayOutputStream();
        // Scheme and value, each ended by a NUL byte.
        put(emsg, "urn:scte:35\0" + "7\0");
        // Of these four 4-byte words, only 0x000007D0 (2000) and 9 are nonzero; the asserts read
        // them as the duration in milliseconds and the id.
        put(emsg, 0, 0, 0, 0, 0, 0, 0x07, 0xD0, 0, 0, 0, 0, 0, 0, 0, 9);
        // The bytes that remain become the message data.
        put(emsg, "hi");
        Metadata events = new AitParser(1).decode(buffer(emsg.toByteArray()));
        EventMessage message = (EventMessage) events.entries[0];
        assertEquals("urn:scte:35", message.schemeIdUri);
        assertEquals("7", message.value);
        assertEquals(2000L, message.durationMs);
        assertEquals(9L, message.id);
        assertArrayEquals("hi".getBytes(StandardCharsets.US_ASCII), message.messageData);
    }
}
