/*
 * Runs a Scheduler's debounced refresh: for kind 1 it clears the scheduler's pending slot first,
 * then refreshes the owning session when there is one; other kinds do nothing.
 */
package tasks;

import scheduling.Scheduler;
import session.SessionHolder;

/** Kind 1: the debounced refresh of a Scheduler's owner. */
public final class RefreshTask implements Runnable {
    public final Object target;
    public final int kind;

    public RefreshTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 1) {
            Scheduler scheduler = (Scheduler) this.target;
            scheduler.pending = null;
            SessionHolder owner = (SessionHolder) scheduler.owner;
            if (owner != null) {
                owner.refresh();
            }
        }
    }
}
