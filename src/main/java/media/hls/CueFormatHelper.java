/*
 * Rewrites a track format so its samples are carried as cue data, but only when enabled is set and
 * the parser factory accepts the format. Also keeps a fixed table of type ids and adds to a
 * caller's list only those in the table.
 */
package media.hls;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.extractor.text.SubtitleParser;

import dispatch.IntArrays;

import java.util.ArrayList;

public final class CueFormatHelper {
   /**
    * Type ids accepted by addSupportedType; the search covers all seven entries.
    */
   public static final int[] SUPPORTED_TYPES;
   public SubtitleParser.Factory cueFilter;
   public boolean enabled;

   static {
      SUPPORTED_TYPES = new int[]{8, 13, 11, 2, 0, 1, 7};
   }

   public static void addSupportedType(int type, ArrayList types) {
      // Adds the type only if the table has it and the list does not, so the list stays free of
      // duplicates.
      if (IntArrays.indexOf(type, SUPPORTED_TYPES, 0, 7) != -1 && !types.contains(type)) {
         types.add(Integer.valueOf(type));
      }

   }

   public final Format wrap(Format format) {
      // A format that fails either check is returned unchanged; otherwise a new format is built
      // from the edited copy.
      if (this.enabled && this.cueFilter.supportsFormat(format)) {
         Format.Builder builder = format.buildUpon();
         String codecs = format.codecs;
         builder.sampleMimeType = MimeTypes.normalizeMimeType("application/x-media3-cues");
         // The replacement behavior is taken from the factory for the original format, before any
         // fields change.
         builder.cueReplacementBehavior = this.cueFilter.getCueReplacementBehavior(format);
         // sampleMimeType, then a space and codecs when codecs is non-null. For example, "a" with "b" gives "a
         // b".
         builder.codecs = new StringBuilder().append(format.sampleMimeType).append(codecs != null ? " ".concat(codecs) : "").toString();
         builder.subsampleOffsetUs = Long.MAX_VALUE;
         format = new Format(builder);
      }
      return format;
   }
}
