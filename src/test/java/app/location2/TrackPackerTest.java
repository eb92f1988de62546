/*
 * Builds a track packet with TrackPacker.buildTrack from one GPS fix and reads its FlatBuffers
 * payload back through a small Table subclass. The read-back checks which values land in which
 * slots, that a second fix straight after is refused, and that UploadBufferEncoder's plain
 * location table uses the same altitude slot.
 */
package app.location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.packet.DataPacket;
import app.store.TrackStore;
import app.upload2.UploadBufferEncoder;

import com.amap.location.support.bean.location.AmapLocation;
import com.google.flatbuffers.Table;

import dispatch.AppContext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackPackerTest {
    /** Reads one table of a packet. */
    static final class Node extends Table {
        Node(ByteBuffer buffer, int position) {
            __reset(position, buffer);
        }

        /**
         * In FlatBuffers the vtable opens with two 16-bit sizes, so field slot n sits at vtable
         * offset 4 + 2n. __indirect follows the stored offset to the nested table.
         */
        Node table(int slot) {
            return new Node(bb, __indirect(__offset(4 + 2 * slot) + bb_pos));
        }

        int i(int slot) {
            int o = __offset(4 + 2 * slot);
            // __offset returns 0 for a field that was never written, which reads here as the
            // default 0.
            return o == 0 ? 0 : bb.getInt(o + bb_pos);
        }

        short s(int slot) {
            int o = __offset(4 + 2 * slot);
            return o == 0 ? 0 : bb.getShort(o + bb_pos);
        }

        byte b(int slot) {
            int o = __offset(4 + 2 * slot);
            return o == 0 ? 0 : bb.get(o + bb_pos);
        }
    }

    @Test
    public void packsAFixIntoATrackThatReadsBack() {
        AppContext.clock = new Object();
        TrackPacker packer = new TrackPacker();
        // buildTrack reads each of these fields, so all are set before the first call.
        packer.trackStore = new TrackStore();
        packer.trackStore.type = 3;
        packer.encoder = new UploadBufferEncoder(64);
        packer.points = new ArrayList();
        packer.currentLocation = new AmapLocation();
        packer.avgSnr = 38;
        packer.satelliteCount = 9;
        AmapLocation fix = new AmapLocation("gps", 0, 0);
        fix.f = 39.908823;
        fix.g = 116.397470;
        fix.h = 52.0;

        DataPacket packet = packer.buildTrack(fix);

        ByteBuffer buffer = ByteBuffer.wrap(packet.payload).order(ByteOrder.LITTLE_ENDIAN);
        // The first four bytes of a finished FlatBuffer hold the root table's offset, read
        // little-endian as the format requires.
        Node track = new Node(buffer, buffer.getInt(0));
        assertEquals(3, track.b(2));
        Node location = track.table(0);
        // Values are stored scaled by 1e6 as integers: f 39.908823 becomes 39908823 in slot 3, g
        // 116.397470 becomes 116397470 in slot 2, and h 52.0 is stored as 52 in slot 4.
        assertEquals(39908823, location.i(3));
        assertEquals(116397470, location.i(2));
        assertEquals(52, location.i(4));
        // satelliteCount 9 is read as a byte from slot 8 and avgSnr 38 as a short from slot 9.
        assertEquals(9, location.b(8));
        assertEquals(38, location.s(9));
        // a second fix within 2 s is dropped
        assertNull(packer.buildTrack(fix));

        // the plain location table carries the altitude in the same slot
        UploadBufferEncoder encoder = new UploadBufferEncoder(64);
        // Finishing on the location table makes it the root, so it reads back from offset 0 in the
        // same way as the track.
        encoder.bufferBuilder.finish(encoder.encodeLocation(fix));
        ByteBuffer plain = ByteBuffer.wrap(encoder.bufferBuilder.sizedByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(52, new Node(plain, plain.getInt(0)).i(4));
    }
}
