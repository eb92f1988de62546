package player.format;

import androidx.media3.common.Format;

/** The renderers' name for a format; mimeType is its sample MIME type. */
public class TrackFormat extends Format {
    public final String mimeType;

    public TrackFormat(Format.Builder builder) {
        super(builder);
        this.mimeType = sampleMimeType;
    }
}
