/*
 * Builds a message by filling each %s placeholder of the template in turn with the next argument,
 * then appending any unused arguments in brackets.
 */
package dispatch;

/** Guava's lenient format: each %s takes the next argument; extra arguments go in [brackets]. */
public final class TextFormat {
    private TextFormat() {
    }

    public static String format(String template, Object... args) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int start = 0;
        // Example: format("a%sb", 1, 2) gives "a1b [2]". Placeholders beyond the last argument
        // stay as a literal %s.
        while (i < args.length) {
            int at = template.indexOf("%s", start);
            if (at < 0) {
                break;
            }
            out.append(template, start, at).append(args[i++]);
            start = at + 2;
        }
        out.append(template.substring(start));
        if (i < args.length) {
            out.append(" [").append(args[i++]);
            while (i < args.length) {
                out.append(", ").append(args[i++]);
            }
            out.append(']');
        }
        return out.toString();
    }
}
