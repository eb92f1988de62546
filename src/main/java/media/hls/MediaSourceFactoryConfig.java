/*
 * Holds, in final fields set once by the constructor, a cue encoder, a format, a DRM session
 * manager, a load error policy and a chunkless preparation flag.
 */
package media.hls;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;

public final class MediaSourceFactoryConfig {
   /**
    * Shared default encoder, created with argument 0 when the class loads.
    */
   public static final DefaultCueEncoder DEFAULT_ENCODER = new DefaultCueEncoder(0);
   public final boolean allowChunklessPreparation;
   public final CueEncoder cueEncoder;
   public final DrmSessionManager drmSessionManager;
   public final Format format;
   public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;

   public MediaSourceFactoryConfig(CueEncoder cueEncoder, Format format, DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, boolean allowChunklessPreparation) {
      this.cueEncoder = cueEncoder;
      this.format = format;
      this.drmSessionManager = drmSessionManager;
      this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
      this.allowChunklessPreparation = allowChunklessPreparation;
   }
}
