package s0;

/** MIME type helpers (MimeTypes). */
public final class C_2 {
    /** Lower-cases a MIME type and maps the old aliases to their standard names; null stays null. */
    public static String n(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String lower = mimeType.toLowerCase(java.util.Locale.ROOT);
        switch (lower) {
            case "audio/x-flac":
                return "audio/flac";
            case "audio/mp3":
                return "audio/mpeg";
            case "audio/x-wav":
                return "audio/wav";
            default:
                return lower;
        }
    }
}
