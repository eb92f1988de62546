// Stand-in for the AMap search SDK's NearbySearch (obfuscated name c6_2): a keeps the listener
// tag, d the handler results go to, h whether auto-upload is on (then a manual upload is refused
// with 2200). a(info) stores the user's position in the stand-in's own table: 1000 on success,
// 2100 without a user id, 2101 without a position (the SDK's nearby codes).
package com.amap.api.col._3sl;

import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.UploadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class c6_2 {
    public static final Map<String, LatLonPoint> uploaded = new ConcurrentHashMap<>();
    public Object a;
    public Handler d;
    public boolean h;

    public c6_2(Object listener, Handler handler) {
        this.a = listener;
        this.d = handler;
    }

    public int a(UploadInfo info) {
        if (info.getUserID() == null || info.getUserID().isEmpty()) {
            return 2100;
        }
        if (info.getPoint() == null) {
            return 2101;
        }
        uploaded.put(info.getUserID(), info.getPoint());
        return 1000;
    }
}
