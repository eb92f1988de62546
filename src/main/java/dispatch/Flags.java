package dispatch;

/** Engine switches. */
public final class Flags {
    private Flags() {
    }

    /** Whether collected fixes are checked (no stationary fix without motion data, no 0/0). */
    public static volatile boolean validateLocation = true;
}
