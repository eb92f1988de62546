// Stand-in for the AMap 3D map engine's overlay bundle of one map: the overlays drawn, in order.
package com.autonavi.base.ae.gmap.gloverlay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GLOverlayBundle {
    public final List<Object> overlays = new CopyOnWriteArrayList<>();

    public void addOverlay(Object overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }
}
