package schema;

/** The GNSS-signal upload's FlatBuffers layout. */
public final class SignalSchema {
    /** Layout version of the satellite and measurement tables. */
    public static final int version = 1;

    private SignalSchema() {
    }
}
