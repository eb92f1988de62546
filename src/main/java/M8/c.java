package M8;

/**
 * Kotlin's Pair under its obfuscated name: two values, first {@code a} and second {@code b}.
 */
public final class c {
    public final Object a;
    public final Object b;

    public c(Object first, Object second) {
        this.a = first;
        this.b = second;
    }
}
