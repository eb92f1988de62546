package app.quirks;

import app.camera.QuirkList;

import java.util.ArrayList;

/**
 * The quirks of this device (CameraX's DeviceQuirks), installed by the camera stack.
 */
public final class DeviceQuirkRegistry {
    private DeviceQuirkRegistry() {}

    public static volatile QuirkList all = new QuirkList(new ArrayList<>());
}
