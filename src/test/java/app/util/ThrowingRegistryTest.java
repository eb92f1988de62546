/*
 * Checks what ThrowingRegistryFour registers and what the handle methods throw. Its first use must
 * add four bindings to Strings.registered, each for ContactRowLoader with the default policy and
 * cursor indexes 1 to 4 in order. The handle methods of ThrowingRegistryFour and
 * ThrowingRegistryNine must throw.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import support.Strings;

@RunWith(RobolectricTestRunner.class)
public class ThrowingRegistryTest {
    @Test
    public void classSetUpRegistersCursorsAndHandleThrows() {
        // The size is taken before INSTANCE is first touched, so the sublist holds only bindings
        // added while the class initialises.
        int before = Strings.registered.size();
        ThrowingRegistryFour handler = ThrowingRegistryFour.INSTANCE;
        List<Integer> indexes = new ArrayList<>();
        for (Strings.Binding binding : Strings.registered.subList(before, Strings.registered.size())) {
            assertSame(ContactRowLoader.class, binding.type);
            assertSame(RegistrationPolicy.DEFAULT, binding.cursor.policy);
            indexes.add(binding.cursor.index);
        }
        assertEquals(List.of(1, 2, 3, 4), indexes);

        assertEquals("boom", assertThrows(IllegalStateException.class, () -> handler.handle("boom", null)).getMessage());
        RuntimeException error = new UnsupportedOperationException();
        assertSame(error, assertThrows(RuntimeException.class, () -> ThrowingRegistryNine.INSTANCE.handle(error, null)));
    }
}
