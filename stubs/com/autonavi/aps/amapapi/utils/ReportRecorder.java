// Stand-in for the AMap location SDK's statistics recorder (com.autonavi.aps.amapapi.utils): one
// per process, made for the first context it is asked with.
package com.autonavi.aps.amapapi.utils;

import android.content.Context;

public class ReportRecorder {
    private static ReportRecorder instance;
    public final Context context;

    private ReportRecorder(Context context) {
        this.context = context;
    }

    public static synchronized ReportRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ReportRecorder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }
}
