package events;

/** Passes errors on to the Dart side's event stream (CallbackRunnable kind 6). */
public final class EventForwarder {
    /** The event stream's sink (Flutter's EventChannel.EventSink). */
    public interface EventSink {
        void error(String code, String message, Object details);
    }

    public final EventSink target;

    public EventForwarder(EventSink target) {
        this.target = target;
    }
}
