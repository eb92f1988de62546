/*
 * Static one-line wrappers around platform calls that exist from API 30: MediaStore trash
 * requests, WindowInsets.Builder insets and WindowInsetsController bar appearance. Callers must
 * check the API level before using them.
 */
package app.device.monitor;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.graphics.Insets;
import android.provider.MediaStore;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.ArrayList;

public abstract class SystemUiCompat {
    public static PendingIntent createTrashRequest(ContentResolver resolver, ArrayList uris) {
        // true asks to move the items to the trash rather than restore them; the returned
        // PendingIntent must be launched for the user to confirm.
        return MediaStore.createTrashRequest(resolver, uris, true);
    }

    public static void setInsets(WindowInsets.Builder builder, int typeMask, Insets insets) {
        builder.setInsets(typeMask, insets);
    }

    public static void clearSystemBarsAppearance(WindowInsetsController controller, int mask) {
        // An appearance of 0 clears every bit set in mask.
        controller.setSystemBarsAppearance(0, mask);
    }

    public static void setLightNavigationBars(WindowInsetsController controller, int appearance) {
        // 16 is the light navigation bars mask, so only that bit changes; 8 below is the light
        // status bars mask.
        controller.setSystemBarsAppearance(appearance, 16);
    }

    public static void setLightStatusBars(WindowInsetsController controller, int appearance) {
        controller.setSystemBarsAppearance(appearance, 8);
    }
}
