// Stand-in for androidx.media3.extractor.text.SubtitleParser (media3 is served only as AARs): its factory.
package androidx.media3.extractor.text;

import androidx.media3.common.Format;

public interface SubtitleParser {
    /** Makes subtitle parsers: supportsFormat tells whether a format is supported, getCueReplacementBehavior how its cues replace earlier ones. */
    interface Factory {
        boolean supportsFormat(Format format);

        int getCueReplacementBehavior(Format format);
    }
}
