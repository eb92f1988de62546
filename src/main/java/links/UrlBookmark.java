package links;

/** A barcode's URL bookmark: title, url and the value type it was read as. */
public final class UrlBookmark {
    public final String title;
    public final String url;
    public final int kind;

    public UrlBookmark(String title, String url, int kind) {
        this.title = title;
        this.url = url;
        this.kind = kind;
    }
}
