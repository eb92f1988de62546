// Stand-in for androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy (media3 is served only as AARs).
package androidx.media3.exoplayer.upstream;

/** Decides how loading errors are retried. */
public interface LoadErrorHandlingPolicy {
}
