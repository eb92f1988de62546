package text;

import kotlin.text.StringsKt;

/** Number parsing that gives null instead of throwing. */
public final class NumberParser {
    private NumberParser() {
    }

    public static Integer parseInt(String value) {
        return StringsKt.toIntOrNull(value);
    }

    public static Long parseLong(int radix, String value) {
        return StringsKt.toLongOrNull(value, radix);
    }
}
