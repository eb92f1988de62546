// Stand-in for the AMap location SDK's GeoFenceListener: told when adding geofences finished.
package com.amap.api.fence;

import java.util.List;

public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
