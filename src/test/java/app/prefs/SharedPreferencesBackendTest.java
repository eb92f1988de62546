/*
 * Checks a SharedPreferences-backed string store end to end: setting and getting values, listing
 * keys, filtered reads and clears, and persistence across two backends built from the same options
 * and context.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesBackendTest {
    @Test
    public void setReadRemoveAndReadBackFromANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesPigeonOptions options = new SharedPreferencesPigeonOptions("settings", true);
        SharedPreferencesBackend backend = new SharedPreferencesBackend(context, options);
        backend.setString("a", "1");
        backend.setString("b", "2");
        backend.setString("c", "3");
        assertEquals("1", backend.getString("a"));
        assertNull(backend.getString("missing"));
        // A null filter lists every key, and the list comparison also requires insertion order a,
        // b, c.
        assertEquals(List.of("a", "b", "c"), backend.getKeys(null));
        // A requested key that is absent is left out of the map, not mapped to null.
        assertEquals(Map.of("b", "2"), backend.getAll(List.of("b", "missing")));
        backend.clear(List.of("a"));
        // An empty list clears nothing, whereas null at the second backend clears every key.
        backend.clear(List.of());
        assertEquals(Map.of("b", "2", "c", "3"), backend.getAll(null));
        backend.close();

        // The second backend still reads "c", so the writes reached storage before close.
        SharedPreferencesBackend again = new SharedPreferencesBackend(context, options);
        assertEquals("3", again.getString("c"));
        again.clear(null);
        assertEquals(List.of(), again.getKeys(null));
        again.close();
    }
}
