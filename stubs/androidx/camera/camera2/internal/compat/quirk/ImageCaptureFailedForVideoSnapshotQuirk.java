// Stand-in for CameraX camera2's ImageCaptureFailedForVideoSnapshotQuirk: still captures fail while
// recording; worked around with the preview capture intent.
package androidx.camera.camera2.internal.compat.quirk;

public class ImageCaptureFailedForVideoSnapshotQuirk implements CaptureIntentPreviewQuirk {
    @Override
    public boolean workaroundByCaptureIntentPreview() {
        return true;
    }
}
