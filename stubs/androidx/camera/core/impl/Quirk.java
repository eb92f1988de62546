// Stand-in for CameraX core's Quirk (androidx.camera.core.impl): the marker of a device workaround.
package androidx.camera.core.impl;

public interface Quirk {
}
