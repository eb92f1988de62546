package media.hls;

import androidx.media3.common.Format;

import network.D_2;

/**
 * Plain holder whose fields are set only by the constructor. DEFAULT_ENCODER is one shared
 * instance.
 */
public final class MediaSourceFactoryConfig {
   public static final X0.s_2 DEFAULT_ENCODER = new X0.s_2(0);
   public final boolean allowChunklessPreparation;
   public final X0.o_2 cueEncoder;
   public final D_2 drmSessionManager;
   public final Format format;
   public final u1.j_2 loadErrorHandlingPolicy;

   public MediaSourceFactoryConfig(X0.o_2 cueEncoder, Format format, D_2 drmSessionManager, u1.j_2 loadErrorHandlingPolicy, boolean allowChunklessPreparation) {
      this.cueEncoder = cueEncoder;
      this.format = format;
      this.drmSessionManager = drmSessionManager;
      this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
      this.allowChunklessPreparation = allowChunklessPreparation;
   }
}
