package app.iod2;

/** Makes one log line of a text: line breaks and tabs become spaces, the ends are trimmed. */
public final class LogFormatter {
    private LogFormatter() {
    }

    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ').trim();
    }
}
