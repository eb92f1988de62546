package dispatch;

/** Raw URL bookmark fields of a barcode. */
public final class UrlData {
    public String title;
    public String url;
}
