package app.device.state;

import android.content.Context;
import android.os.PowerManager;

import dispatch.AppContext;

/**
 * Whether the device is in use.
 */
public final class DeviceState {
    public static final DeviceState instance = new DeviceState();

    /** True while the screen is on (the device is interactive). */
    public boolean isActive() {
        PowerManager power = (PowerManager) AppContext.context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }
}
