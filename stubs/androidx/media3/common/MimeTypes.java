// Stand-in for androidx.media3.common.MimeTypes (media3 is served only as AARs).
package androidx.media3.common;

/** MIME type helpers. */
public final class MimeTypes {
    /** Lower-cases a MIME type; null stays null. */
    public static String normalizeMimeType(String mimeType) {
        return mimeType == null ? null : mimeType.toLowerCase(java.util.Locale.ROOT);
    }
}
