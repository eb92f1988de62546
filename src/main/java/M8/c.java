package M8;

/**
 * Kotlin's Pair under its obfuscated name: the map entry of tuples.
 */
public final class c extends tuples.MapEntry {
    public c(Object first, Object second) {
        super(first, second);
    }
}
