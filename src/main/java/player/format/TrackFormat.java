package player.format;

/** The renderers' name for a format; mimeType is its sample MIME type (n). */
public class TrackFormat extends s0.o_2 {
    public final String mimeType;

    public TrackFormat(s0.n builder) {
        super(builder);
        this.mimeType = n;
    }
}
