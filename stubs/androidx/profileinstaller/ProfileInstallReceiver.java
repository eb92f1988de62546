// Stand-in for androidx.profileinstaller's ProfileInstallReceiver (an AAR on Google Maven, which
// these machines do not reach). As the library does, it reports each request's outcome through its
// result diagnostics (here ActionDispatcher.onResult), which set the broadcast's result code.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.device.monitor.ActionDispatcher;

public class ProfileInstallReceiver extends BroadcastReceiver {
    /**
     * SKIP_FILE with EXTRA_SKIP_FILE_OPERATION WRITE_SKIP_FILE gives 10, DELETE_SKIP_FILE 11;
     * INSTALL_PROFILE gives 3 (RESULT_UNSUPPORTED_ART_VERSION: there is no ART runtime here to
     * compile a profile for). Other actions are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        int code;
        if ("androidx.profileinstaller.action.SKIP_FILE".equals(action)) {
            String operation = intent.getStringExtra("EXTRA_SKIP_FILE_OPERATION");
            if ("WRITE_SKIP_FILE".equals(operation)) {
                code = 10;
            } else if ("DELETE_SKIP_FILE".equals(operation)) {
                code = 11;
            } else {
                return;
            }
        } else if ("androidx.profileinstaller.action.INSTALL_PROFILE".equals(action)) {
            code = 3;
        } else {
            return;
        }
        new ActionDispatcher(0, this).onResult(code, null);
    }
}
