package player.util;

import android.os.Build;

/** Facts about the device the player runs on. */
public final class Platform {
    /** Device, model, maker and SDK level, for logs. */
    public static final String info = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;
}
