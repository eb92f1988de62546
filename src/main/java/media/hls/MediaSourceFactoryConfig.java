package media.hls;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

import network.D_2;

/**
 * Plain holder whose fields are set only by the constructor. DEFAULT_ENCODER is one shared
 * instance.
 */
public final class MediaSourceFactoryConfig {
   public static final DefaultCueEncoder DEFAULT_ENCODER = new DefaultCueEncoder(0);
   public final boolean allowChunklessPreparation;
   public final CueEncoder cueEncoder;
   public final D_2 drmSessionManager;
   public final Format format;
   public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;

   public MediaSourceFactoryConfig(CueEncoder cueEncoder, Format format, D_2 drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean allowChunklessPreparation) {
      this.cueEncoder = cueEncoder;
      this.format = format;
      this.drmSessionManager = drmSessionManager;
      this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
      this.allowChunklessPreparation = allowChunklessPreparation;
   }
}
