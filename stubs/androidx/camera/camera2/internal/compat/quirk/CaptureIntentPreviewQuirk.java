// Stand-in for CameraX camera2's CaptureIntentPreviewQuirk: a quirk worked around by capturing with
// the preview intent.
package androidx.camera.camera2.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;

public interface CaptureIntentPreviewQuirk extends Quirk {
    boolean workaroundByCaptureIntentPreview();
}
