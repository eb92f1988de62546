// Stand-in for the AMap search SDK's ServiceSettings: the process-wide key, privacy consent and
// request options. Searches refuse to run until the privacy calls and a key are in place.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();

    static volatile boolean privacyShown;
    static volatile boolean privacyAgreed;
    static volatile String apiKey;

    private ServiceSettings() {
    }

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setApiKey(String key) {
        apiKey = key;
    }

    // 1 is HTTP, 2 is HTTPS. The stand-in sends nothing over the network and answers in the
    // data's own language, so both settings are accepted and have no effect.
    public void setProtocol(int protocol) {
    }

    public void setLanguage(String language) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
