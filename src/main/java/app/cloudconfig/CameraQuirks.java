/*
 * Reduces a camera's quirk list to two boolean flags, and the kind passed to the constructor picks
 * which quirks feed each flag. Kind 2 derives autoFlashQuirk from preview-intent quirks and
 * snapshotQuirk from the video-snapshot quirk on the list. Every other kind checks the list for
 * the auto-flash capture quirk and looks up the auto-flash AE-mode crash quirk in the global
 * device registry. The no-argument constructor leaves both flags false.
 */
package app.cloudconfig;

import app.camera.QuirkList;
import app.quirks.DeviceQuirkRegistry;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;
import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;

public final class CameraQuirks {
    public boolean autoFlashQuirk;
    public boolean snapshotQuirk;

    public CameraQuirks(QuirkList quirks, int kind) {
        switch (kind) {
            case 2: {
                quirks.getClass();
                ArrayList previewQuirkList = new ArrayList();
                // The isAssignableFrom filter admits only CaptureIntentPreviewQuirk and its
                // subclasses, so the later cast to that type cannot fail.
                for (Object item : quirks.quirks) {
                    Quirk quirk = (Quirk) item;
                    if (CaptureIntentPreviewQuirk.class.isAssignableFrom(quirk.getClass())) {
                        previewQuirkList.add(quirk);
                    }
                }
                boolean previewQuirk = false;
                for (Object item : previewQuirkList) {
                    if (((CaptureIntentPreviewQuirk) item).workaroundByCaptureIntentPreview()) {
                        previewQuirk = true;
                        break;
                    }
                }
                autoFlashQuirk = previewQuirk;
                snapshotQuirk = quirks.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
                return;
            }
            default:
                autoFlashQuirk = quirks.contains(ImageCaptureFailWithAutoFlashQuirk.class);
                // Unlike the other checks, this one reads the global registry instead of the
                // passed list.
                snapshotQuirk = DeviceQuirkRegistry.all.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null;
                return;
        }
    }

    public CameraQuirks() {}
}
