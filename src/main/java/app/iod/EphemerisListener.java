/*
 * Passes each ready ephemeris file to the native RTK navigation setup, then logs the path, the
 * extra info and the native result. The result is recorded as 0 whenever the native call throws.
 */
package app.iod;

import app.iod2.DeviceUtil;
import dispatch.Logger;
import ephemeris.EphemerisCallback;

import com.autonavi.jni.location.security.NativeCore;

public final class EphemerisListener implements EphemerisCallback {
    @Override // ephemeris.EphemerisCallback
    public final void onEphemerisReady(String path, String info) {
        int result;
        // When DeviceUtil.isEmpty reports the path empty, the method returns before any native
        // call, so nothing is logged.
        if (DeviceUtil.isEmpty(path)) {
            return;
        }
        try {
            try {
                result = NativeCore.setupRTKnav(path);
            } catch (Throwable error) {
                Logger.error("a", error);
                result = 0;
            }
        } catch (Throwable unused) {
            result = 0;
        }
        Logger.info("IodDiscern2", " Ephemeris filePath:" + path + ", " + info + ", rtkNavOk :" + result);
    }
}
