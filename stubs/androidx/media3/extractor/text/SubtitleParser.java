// Stand-in for androidx.media3.extractor.text.SubtitleParser (media3 is served only as AARs): its factory.
package androidx.media3.extractor.text;

import s0.o_2;

public interface SubtitleParser {
    /** Makes subtitle parsers: supportsFormat tells whether a format is supported, getCueReplacementBehavior how its cues replace earlier ones. */
    interface Factory {
        boolean supportsFormat(o_2 format);

        int getCueReplacementBehavior(o_2 format);
    }
}
