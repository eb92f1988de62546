package media.hls;

/** What a media source factory is configured with to handle cues. */
public interface CueEncoder {
}
