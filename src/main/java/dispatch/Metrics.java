package dispatch;

/** Where the SDK hands its statistics and data reports to the host app. */
public final class Metrics {
    private Metrics() {
    }

    /** The host's data-report listener. */
    public interface Sink {
        void onDataReport(String type, byte[] data);
    }

    /** The installed listener, or null when the host set none (then nothing is reported). */
    public static volatile Sink sink;
}
