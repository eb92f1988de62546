// Stand-in for the AMap 3D map engine (native GL on the device): per engine id, its overlay bundle
// and the traffic texture it draws with (kept as given; a texture must not be empty).
package com.autonavi.base.ae.gmap;

import com.autonavi.base.ae.gmap.gloverlay.GLOverlayBundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GLMapEngine {
    private final Map<Integer, GLOverlayBundle> bundles = new ConcurrentHashMap<>();
    private final Map<Integer, byte[]> trafficTextures = new ConcurrentHashMap<>();

    /** Creates the map of this engine id (its overlay bundle). */
    public void createMap(int engineId) {
        bundles.putIfAbsent(engineId, new GLOverlayBundle());
    }

    /** The overlay bundle of a created map, null for an unknown id. */
    public GLOverlayBundle getOverlayBundle(int engineId) {
        return bundles.get(engineId);
    }

    public void setTrafficStyleWithTextureData(int engineId, byte[] texture) {
        if (!bundles.containsKey(engineId)) {
            throw new IllegalStateException("no map " + engineId);
        }
        if (texture == null || texture.length == 0) {
            throw new IllegalArgumentException("empty traffic texture");
        }
        trafficTextures.put(engineId, texture.clone());
    }

    public byte[] getTrafficTexture(int engineId) {
        return trafficTextures.get(engineId);
    }
}
