package J8;

/** The Pigeon API of WebViewClient. */
public class n {
    public final b_2 a;

    public n(b_2 registrar) {
        this.a = registrar;
    }
}
