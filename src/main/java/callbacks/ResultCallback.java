package callbacks;

import channel.MethodResult;

/** Told when a started activity is under way (CallbackRunnable kind 0); error is null then. */
public interface ResultCallback {
    void onResult(MethodResult result, Object error);
}
