// Stand-in for media3's FlacStreamMetadata (androidx.media3.extractor, an AAR): a stream's sample rate
// (per second) and total number of samples.
package androidx.media3.extractor;

public class FlacStreamMetadata {
    public final long sampleRate;
    public final long totalSamples;

    public FlacStreamMetadata(long sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }
}
