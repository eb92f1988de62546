package J8;

import android.webkit.WebViewClient;

/** The WebViewClient that reports its events through its Pigeon API. */
public class e0_2 extends WebViewClient {
    public final n a;

    public e0_2(n api) {
        this.a = api;
    }
}
