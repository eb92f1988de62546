/*
 * Holds one locate's offline locator, cell record and state so that recording its cache usage can
 * run later on whichever thread runs this, such as the offline handler.
 */
package tasks;

import app.location.model.LocationRecord;
import app.offline.OfflineLocator;

import state.LocateState;

/** Work posted to the offline handler; kind 6 records one locate's cache usage. */
public final class DeferredRunnable implements Runnable {
    public final OfflineLocator locator;
    public final LocationRecord record;
    public final LocateState state;
    public final int kind;

    public DeferredRunnable(OfflineLocator locator, LocationRecord record, LocateState state, int kind) {
        this.locator = locator;
        this.record = record;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The record and state are the ones captured at construction, handed to recordUsage
        // unchanged.
        locator.recordUsage(record, state);
    }
}
