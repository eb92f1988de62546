package B7;

import androidx.media3.common.Format;

/** Makes subtitle parsers (SubtitleParser.Factory): g() tells whether a format is supported, l() how its cues replace earlier ones. */
public interface b_2 {
    boolean g(Format format);

    int l(Format format);
}
