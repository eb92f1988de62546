// Stand-in for media3's DrmSessionManager (androidx.media3:media3-exoplayer, an AAR): hands out the
// DRM sessions of protected content.
package androidx.media3.exoplayer.drm;

public interface DrmSessionManager {
}
