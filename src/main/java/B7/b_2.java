package B7;

import s0.o_2;

/** Makes subtitle parsers (SubtitleParser.Factory): g() tells whether a format is supported, l() how its cues replace earlier ones. */
public interface b_2 {
    boolean g(o_2 format);

    int l(o_2 format);
}
