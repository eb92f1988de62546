/*
 * Checks that GeoBounds.parse reads Base64 text of four comma-separated numbers into x1, x2, y1
 * and y2, and returns null for blank, short, non-numeric or non-Base64 input.
 */
package app.gnss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoBoundsTest {
    /**
     * NO_WRAP leaves line breaks out of the encoded text.
     */
    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void parsesRectangle() {
        // Spaces around the numbers and a fifth field are accepted, and the label stays empty.
        GeoBounds bounds = GeoBounds.parse(encode("116.3, 116.5, 39.8, 40.0, extra"));

        assertEquals(116.3, bounds.x1, 0.0);
        assertEquals(116.5, bounds.x2, 0.0);
        assertEquals(39.8, bounds.y1, 0.0);
        assertEquals(40.0, bounds.y2, 0.0);
        assertEquals("", bounds.label);
    }

    @Test
    public void badTextGivesNull() {
        assertNull(GeoBounds.parse("  "));
        assertNull(GeoBounds.parse(encode("116.3,116.5,39.8")));
        assertNull(GeoBounds.parse(encode("116.3,east,39.8,40.0")));
        assertNull(GeoBounds.parse("not*base64!"));
    }
}
