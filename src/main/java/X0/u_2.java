package X0;

/** A stream's sample rate ({@code e}, per second) and total number of samples ({@code j}). */
public class u_2 {
    public final long e;
    public final long j;

    public u_2(long sampleRate, long totalSamples) {
        this.e = sampleRate;
        this.j = totalSamples;
    }
}
