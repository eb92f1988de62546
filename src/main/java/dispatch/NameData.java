package dispatch;

/** Raw person name of a barcode's contact. */
public final class NameData {
    public String formattedName;
    public String pronunciation;
    public String prefix;
    public String first;
    public String middle;
    public String last;
    public String suffix;
}
