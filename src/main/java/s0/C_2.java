package s0;

/** MIME type helpers (MimeTypes). */
public final class C_2 {
    /** Lower-cases a MIME type; null stays null. */
    public static String n(String mimeType) {
        return mimeType == null ? null : mimeType.toLowerCase(java.util.Locale.ROOT);
    }
}
