package app.collect;

import android.content.Context;
import android.net.wifi.WifiManager;

import dispatch.AppContext;

import sysutil.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/** The collector's access points: the last Wi-Fi scan; appVersion is set while that scan is stale. */
public final class WifiSource {
    public volatile boolean appVersion;

    /** The last scan's access points (app.wifi.WifiRecord), empty without Wi-Fi. */
    public List scan() {
        WifiManager wifi = (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? new ArrayList() : PermissionUtil.convertScanResults(wifi.getScanResults());
    }
}
