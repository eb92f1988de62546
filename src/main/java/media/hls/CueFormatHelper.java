package media.hls;

import androidx.media3.common.MimeTypes;
import androidx.media3.extractor.text.SubtitleParser;

import dispatch.IntArrays;

import java.util.ArrayList;

public final class CueFormatHelper {
   public static final int[] SUPPORTED_TYPES;
   public SubtitleParser.Factory cueFilter;
   public boolean enabled;

   static {
      SUPPORTED_TYPES = new int[]{8, 13, 11, 2, 0, 1, 7};
   }

   public static void addSupportedType(int type, ArrayList types) {
      // The type is added only if it is in SUPPORTED_TYPES and not already listed. The bound 7
      // must match the array length.
      if (IntArrays.indexOf(type, SUPPORTED_TYPES, 0, 7) != -1 && !types.contains(type)) {
         types.add(Integer.valueOf(type));
      }

   }

   public final s0.o_2 wrap(s0.o_2 format) {
      // When disabled, or when the filter rejects the format, the format comes back unchanged.
      if (this.enabled && this.cueFilter.supportsFormat(format)) {
         s0.n builder = format.a();
         String codecs = format.k;
         builder.m = MimeTypes.normalizeMimeType("application/x-media3-cues");
         builder.K = this.cueFilter.getCueReplacementBehavior(format);
         // n, then a space and codecs when codecs is non-null. For example, "a" with "b" gives "a
         // b".
         builder.j = new StringBuilder().append(format.n).append(codecs != null ? " ".concat(codecs) : "").toString();
         builder.r = Long.MAX_VALUE;
         format = new s0.o_2(builder);
      }
      return format;
   }
}
