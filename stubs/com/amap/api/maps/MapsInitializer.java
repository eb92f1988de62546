// Stand-in for the AMap map SDK's MapsInitializer: its key and privacy calls set the same
// process-wide settings the search stand-in checks (ServiceSettings).
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.services.core.ServiceSettings;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void setApiKey(String apiKey) {
        ServiceSettings.getInstance().setApiKey(apiKey);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        ServiceSettings.updatePrivacyShow(context, isContains, isShow);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        ServiceSettings.updatePrivacyAgree(context, isAgree);
    }
}
