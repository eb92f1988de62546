package app.schema;

/**
 * The version of the track table layout (location slot 0, satellites slot 1, type slot 2).
 */
public final class TrackSchema {
    public static final int version = 1;

    private TrackSchema() {
    }
}
