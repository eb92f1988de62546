package textutil;

/** String joining helpers. */
public final class Strings {
    private Strings() {
    }

    /** The parts joined, e.g. concat("table ", "CL", " not exist!"). */
    public static String concat(String... parts) {
        return builderOf(parts).toString();
    }

    /** A builder that starts with the parts joined. */
    public static StringBuilder builderOf(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
