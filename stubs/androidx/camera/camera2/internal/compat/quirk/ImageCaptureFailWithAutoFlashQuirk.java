// Stand-in for CameraX camera2's ImageCaptureFailWithAutoFlashQuirk: captures fail with auto flash.
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

public class ImageCaptureFailWithAutoFlashQuirk implements Quirk {
}
