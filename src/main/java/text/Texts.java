/*
 * Static pass-throughs to Kotlin string functions; contains passes ignoreCase false, so it matches
 * case-sensitively.
 */
package text;

import kotlin.text.StringsKt;

/** Kotlin's string helpers. */
public class Texts {
    public static boolean isBlank(CharSequence value) {
        return StringsKt.isBlank(value);
    }

    public static CharSequence trim(CharSequence value) {
        return StringsKt.trim(value);
    }

    public static boolean contains(CharSequence value, CharSequence other) {
        return StringsKt.contains(value, other, false);
    }
}
