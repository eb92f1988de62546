package app.dispatch;

/**
 * The ringtone picker CallbackRunnable kind 1 starts: requestCode ties the activity's result back to
 * it.
 */
public final class RingtonePicker {
    public final int requestCode;

    public RingtonePicker(int requestCode) {
        this.requestCode = requestCode;
    }
}
