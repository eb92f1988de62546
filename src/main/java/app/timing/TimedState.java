package app.timing;

import android.os.SystemClock;

/**
 * An action that connectivity changes re-run, at most once per 10 s: lastTime is the
 * elapsedRealtime of the last run.
 */
public final class TimedState {
    public final Runnable action;
    public long lastTime;

    public TimedState(Runnable action) {
        this.action = action;
    }

    /** Runs the action for reason now and stamps lastTime. */
    public static void trigger(TimedState state, int reason) {
        state.lastTime = SystemClock.elapsedRealtime();
        state.action.run();
    }
}
