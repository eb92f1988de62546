package N8;

import java.util.Arrays;
import java.util.List;

/**
 * Kotlin's list builders (CollectionsKt) under their obfuscated name.
 */
public final class l_2 {
    private l_2() {
    }

    /** listOf(vararg elements). */
    public static List f(Object[] elements) {
        return Arrays.asList(elements);
    }
}
