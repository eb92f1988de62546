package X0;

/** What a media source factory is configured with to handle cues. */
public interface o_2 {
}
