package network;

/** Hands out the DRM sessions of protected content (DrmSessionManager). */
public interface D_2 {
}
