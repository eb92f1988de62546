/*
 * Checks value equality and hashing of the motion photo and thumbnail metadata types.
 */
package motion.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionPhotoMetadataTest {

    @Test
    public void metadataComparesByAllItsFields() {
        MotionPhotoMetadata photo = new MotionPhotoMetadata(0, 1000, 5, 1000, 9000);
        assertEquals(photo, new MotionPhotoMetadata(0, 1000, 5, 1000, 9000));
        assertEquals(photo.hashCode(), new MotionPhotoMetadata(0, 1000, 5, 1000, 9000).hashCode());
        assertNotEquals(photo, new MotionPhotoMetadata(0, 1000, 5, 1000, 9001));
        // Equality needs matching types as well as matching fields.
        assertNotEquals(photo, new ThumbnailMetadata(5));

        ThumbnailMetadata thumbnail = new ThumbnailMetadata(42);
        assertEquals(thumbnail, new ThumbnailMetadata(42));
        // The hash is 31 * 17 plus Long.hashCode(42), which is 42, so 569.
        assertEquals(31 * 17 + Long.hashCode(42), thumbnail.hashCode());
        assertNotEquals(thumbnail, new ThumbnailMetadata(43));
    }
}
