/*
 * Feeds CameraMotionRenderer a scripted source of four motion samples and records the rotation and
 * reset callbacks of the listener installed through handleMessage type 8. The test enables with a
 * 10000 µs offset, renders at 0 and then at 300000, and disables, checking at each step which
 * samples were delivered, whether the renderer has ended and how many resets occurred.
 */
package app.motion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.media3.common.Format;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import player.format.TrackFormat;
import player.render.MotionListener;

@RunWith(RobolectricTestRunner.class)
public class CameraMotionRendererTest {

    private static byte[] sample(float x, float y, float z) {
        // Each sample is 16 little-endian bytes: an int 0 followed by three floats, which come
        // back as the rotation.
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putFloat(x).putFloat(y).putFloat(z).array();
    }

    private static TrackFormat format(String mimeType) {
        Format.Builder builder = new Format.Builder();
        builder.sampleMimeType = mimeType;
        return new TrackFormat(builder);
    }

    @Test
    public void motionSamplesBecomeRotationCallbacks() {
        CameraMotionRenderer renderer = new CameraMotionRenderer();
        // Format support is judged by MIME type alone: 4 for application/x-camera-motion and 0 for
        // video/avc.
        assertEquals(4, renderer.supportsFormat(format("application/x-camera-motion")));
        assertEquals(0, renderer.supportsFormat(format("video/avc")));

        List<Object[]> motions = new ArrayList<>();
        int[] resets = new int[1];
        renderer.handleMessage(8, new MotionListener() {
            public void onMotion(long timeUs, float[] rotation) {
                motions.add(new Object[] {timeUs, rotation});
            }

            public void onMotionReset() {
                resets[0]++;
            }
        });
        long[] times = {0, 20000, 50000, 200000};
        byte[][] payloads = {sample(1, 1, 1), new byte[12], sample(0.5f, -1f, 2f), sample(3, 2, 1)};
        int[] next = new int[1];
        // Each read fills the buffer with the next time and payload. Once the four are used up, it
        // sets flag 4, which later lets the renderer end.
        renderer.enable((carrier, buffer, flags) -> {
            if (next[0] == times.length) {
                buffer.flags = 4;
                return -4;
            }
            buffer.timeUs = times[next[0]];
            buffer.ensureSpaceForWrite(payloads[next[0]].length);
            buffer.data.put(payloads[next[0]++]);
            return -4;
        }, 10000);
        // Enabling reports one reset before any sample is read.
        assertEquals(1, resets[0]);

        // The sample before the reset position and the 12-byte one are read but not delivered;
        // reading stops once a sample lies 100 ms past the position.
        renderer.render(0, 0);
        assertEquals(2, motions.size());
        assertEquals(50000L, motions.get(0)[0]);
        assertArrayEquals(new float[] {0.5f, -1f, 2f}, (float[]) motions.get(0)[1], 0f);
        assertEquals(200000L, motions.get(1)[0]);
        assertFalse(renderer.isEnded());
        // Rendering at 300000 reads the flagged final buffer, so the renderer ends without
        // delivering another motion.
        renderer.render(300000, 0);
        assertTrue(renderer.isEnded());
        assertEquals(2, motions.size());
        renderer.disable();
        // Disabling reports a second reset.
        assertEquals(2, resets[0]);
    }
}
