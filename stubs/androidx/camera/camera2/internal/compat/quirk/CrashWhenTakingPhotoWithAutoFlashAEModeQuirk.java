// Stand-in for CameraX camera2's CrashWhenTakingPhotoWithAutoFlashAEModeQuirk: the device crashes
// taking a photo in the auto-flash AE mode.
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

public class CrashWhenTakingPhotoWithAutoFlashAEModeQuirk implements Quirk {
}
