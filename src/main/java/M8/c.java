package M8;

/** Kotlin's Pair under its shrunk name; the same pair as {@link tuples.MapEntry}. */
public class c extends tuples.MapEntry {
    public c(Object first, Object second) {
        super(first, second);
    }
}
