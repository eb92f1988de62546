/*
 * ContactDataMapper's id picks a function that invoke applies to one value. Here ids 0 to 3 ignore
 * their input and return null, 4 gives "?", and 5 and 6 render a sort clause from a SortOrder or a
 * column map. Id 10 builds a media_type clause, 11 returns null for a value it does not take, and
 * 12 returns true for 199.
 */
package app.contacts.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sort.SortOrder;

@RunWith(RobolectricTestRunner.class)
public class ContactDataMapperTest {
    private static Object map(int id, Object value) {
        return new ContactDataMapper(id).invoke(value);
    }

    @Test
    public void fragmentsAndNoOpCallbacks() {
        for (int id = 0; id <= 3; id++) {
            assertNull(map(id, "reply"));
        }
        assertEquals("?", map(4, null));
        assertEquals("name asc", map(5, new SortOrder("name", true)));
        // The map path writes the direction in upper case, where SortOrder's path writes "asc".
        assertEquals("date DESC", map(6, Map.of("column", "date", "isAsc", false)));
        // Without "isAsc" the map path throws instead of falling back to a default.
        assertThrows(NullPointerException.class, () -> map(6, Map.of("column", "date")));
        assertEquals("media_type = 1", map(10, 1));
        assertNull(map(11, "not a q_2"));
        assertEquals(true, map(12, 199));
    }
}
