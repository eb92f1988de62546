package dispatch;

/** An extra destination for log lines, set by the engine's logger configuration. */
public interface LogSink {
    void log(String tag, String message);
}
