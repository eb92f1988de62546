package app.contacts.mapping;

import registrar.ApiRegistrar;

/** The Pigeon API of WebStorage. */
public class WebStorageApi {
    public final ApiRegistrar registrar;

    public WebStorageApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
