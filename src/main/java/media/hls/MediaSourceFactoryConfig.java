package media.hls;

import androidx.media3.exoplayer.drm.DrmSessionManager;

/**
 * Plain holder whose fields are set only by the constructor. DEFAULT_ENCODER is one shared
 * instance.
 */
public final class MediaSourceFactoryConfig {
   public static final X0.s_2 DEFAULT_ENCODER = new X0.s_2(0);
   public final boolean allowChunklessPreparation;
   public final X0.o_2 cueEncoder;
   public final DrmSessionManager drmSessionManager;
   public final s0.o_2 format;
   public final u1.j_2 loadErrorHandlingPolicy;

   public MediaSourceFactoryConfig(X0.o_2 cueEncoder, s0.o_2 format, DrmSessionManager drmSessionManager, u1.j_2 loadErrorHandlingPolicy, boolean allowChunklessPreparation) {
      this.cueEncoder = cueEncoder;
      this.format = format;
      this.drmSessionManager = drmSessionManager;
      this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
      this.allowChunklessPreparation = allowChunklessPreparation;
   }
}
