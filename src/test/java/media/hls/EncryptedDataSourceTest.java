/*
 * Exercises the HLS key and decryption pieces against an in-memory upstream. EncryptedDataSource
 * is fed AES/CBC ciphertext and must return the plain segment through open, chunked reads and
 * close. ByteArrayLoader pulls a whole key body into memory and honours cancellation, and LruCache
 * is checked for which entries survive once full. MemorySource counts opens and closes so each
 * test can see how often upstream was touched.
 */
package media.hls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

@RunWith(RobolectricTestRunner.class)
public class EncryptedDataSourceTest {

    /** Serves bytes from memory, counting opens and closes. */
    static final class MemorySource implements DataSource {
        /**
         * position is the next byte to serve; opens, closes and uri record calls for the
         * assertions.
         */
        final byte[] bytes;
        int position;
        int opens;
        int closes;
        Uri uri;

        MemorySource(byte[] bytes) {
            this.bytes = bytes;
        }

        public void addTransferListener(TransferListener listener) {
        }

        /**
         * Each open rewinds to the start and reports the full array length.
         */
        public long open(DataSpec dataSpec) {
            opens++;
            position = 0;
            uri = dataSpec.uri;
            return bytes.length;
        }

        /**
         * Returns -1 once every byte has been served, otherwise copies at most length bytes.
         */
        public int read(byte[] buffer, int offset, int length) {
            if (position == bytes.length) {
                return -1;
            }
            int count = Math.min(length, bytes.length - position);
            System.arraycopy(bytes, position, buffer, offset, count);
            position += count;
            return count;
        }

        public Map getResponseHeaders() {
            return Collections.emptyMap();
        }

        public Uri getUri() {
            return uri;
        }

        public void close() {
            closes++;
        }
    }

    private static byte[] randomBytes(int length, long seed) {
        byte[] bytes = new byte[length];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void encryptedSegmentDecryptsBack() throws Exception {
        // Fixed seeds make the key, IV and 5000-byte segment the same on every run; with PKCS5
        // padding the ciphertext is 5008 bytes, 313 blocks.
        byte[] key = randomBytes(16, 1);
        byte[] iv = randomBytes(16, 2);
        byte[] segment = randomBytes(5000, 3);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        MemorySource upstream = new MemorySource(cipher.doFinal(segment));
        EncryptedDataSource source = new EncryptedDataSource(upstream, key, iv);

        // read is only valid after open.
        assertThrows(NullPointerException.class, () -> source.read(new byte[16], 0, 16));
        Uri uri = Uri.parse("https://media.test/seg1.ts");
        // The source reports -1 as its length instead of the upstream's 5008 ciphertext bytes,
        // which are not the 5000 plain bytes.
        assertEquals(-1L, source.open(new DataSpec(uri)));
        assertEquals(1, upstream.opens);
        assertEquals(uri, source.getUri());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[777];
        // 5000 bytes would fill six 777-byte chunks with 338 left over, so reads straddle the
        // 16-byte cipher blocks.
        for (int n; (n = source.read(chunk, 0, chunk.length)) != -1; ) {
            out.write(chunk, 0, n);
        }
        assertArrayEquals(segment, out.toByteArray());
        // Closing twice must close upstream only once.
        source.close();
        source.close();
        assertEquals(1, upstream.closes);
    }

    @Test
    public void keyChunkLoadsIntoBytesUnlessCanceled() throws Exception {
        // A 20000-byte body checks that the loader keeps reading until upstream returns -1.
        byte[] key = randomBytes(20000, 4);
        MemorySource upstream = new MemorySource(key);
        ByteArrayLoader loader = new ByteArrayLoader(upstream, new DataSpec(Uri.parse("https://media.test/key")), 3, null, 0, null, 0L, 0L);
        loader.load();
        assertArrayEquals(key, loader.loadedData);
        assertEquals(1, upstream.closes);

        ByteArrayLoader canceled = new ByteArrayLoader(upstream, new DataSpec(Uri.parse("https://media.test/key")), 3, null, 0, null, 0L, 0L);
        // Canceling before load leaves loadedData null, yet upstream is still closed, taking
        // closes to 2.
        canceled.cancelLoad();
        canceled.load();
        assertNull(canceled.loadedData);
        assertEquals(2, upstream.closes);
    }

    @Test
    public void keyCacheDropsTheOldestPastItsBound() {
        // With a first argument of 5, inserting the fifth key already evicts the oldest, leaving 4
        // entries.
        LruCache keys = new LruCache(5, false, 1f);
        for (int i = 0; i < 5; i++) {
            keys.put("key" + i, new byte[] {(byte) i});
        }
        assertEquals(4, keys.size());
        assertFalse(keys.containsKey("key0"));
        assertTrue(keys.containsKey("key4"));

        // With 16, the eleventh insertion evicts key 0 and the size stays at 10.
        LruCache other = new LruCache(16);
        for (int i = 0; i < 11; i++) {
            other.put(i, i);
        }
        assertEquals(10, other.size());
        assertFalse(other.containsKey(0));
    }
}
