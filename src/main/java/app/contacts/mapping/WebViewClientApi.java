package app.contacts.mapping;

import registrar.ApiRegistrar;

/** The Pigeon API of WebViewClient: its calls to the Dart side go through the registrar. */
public class WebViewClientApi {
    public final ApiRegistrar registrar;

    public WebViewClientApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
