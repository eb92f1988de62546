package dispatch;

/** Waits for a ratio future and applies the ratio to its controller (TaskRunner 0). */
public class RatioCallback {
    public final RatioController controller;
    public final Object source;
    public final Object request;
    public final Object extra;
    public volatile Throwable error;

    public RatioCallback(RatioController controller, Object source, Object request, Object extra) {
        this.controller = controller;
        this.source = source;
        this.request = request;
        this.extra = extra;
    }

    /** The future failed: the error is kept and the controller is free again. */
    public void onError(Throwable error) {
        this.error = error;
        controller.busy.set(false);
    }

    @Override
    public String toString() {
        return "RatioCallback";
    }
}
