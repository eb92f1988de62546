/*
 * A location request whose callback only counts. With kind 0, each non-null fix bumps one counter
 * and a fix with source type 1 bumps a second; other kinds do nothing.
 */
package app.iod;

import app.util.EventReporter;
import app.location.LocationFix;
import app.request.LocationRequest;

public final class PassThroughTask extends LocationRequest {
    public final int kind;

    public PassThroughTask(int id, int kind) {
        super(id);
        this.kind = kind;
    }

    @Override // app.request.LocationRequest
    public final void onLocation(LocationFix locationFix) {
        if (this.kind == 0 && locationFix != null) {
            EventReporter.count(100824);
            if (locationFix.getSourceType() == 1) {
                EventReporter.count(100825);
            }
        }
    }
}
