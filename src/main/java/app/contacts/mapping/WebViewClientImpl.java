package app.contacts.mapping;

import android.webkit.WebViewClient;

/** The WebViewClient that reports its events to the Dart side through its Pigeon API. */
public class WebViewClientImpl extends WebViewClient {
    public final WebViewClientApi api;

    public WebViewClientImpl(WebViewClientApi api) {
        this.api = api;
    }
}
