// Stand-in for the AMap location SDK's error reporter (com.autonavi.aps.amapapi.utils): a server's
// refusal (its address, infocode and info) is logged.
package com.autonavi.aps.amapapi.utils;

import android.util.Log;

public class ReportUtil {
    public static void reportLocError(String url, String infocode, String info) {
        Log.w("ReportUtil", url + " " + infocode + " " + info);
    }
}
