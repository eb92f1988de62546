package geo;

import app.cell.record.CellRecord;
import app.location.LocationFix;

import java.util.Comparator;

/** Helpers for the offline locator's cells and fixes. */
public final class LocationUtil {
    private LocationUtil() {
    }

    /** The serving (registered) cell first, then the newest. */
    public static final Comparator<CellRecord> ORDER = (a, b) -> {
        if (a.registered != b.registered) {
            return a.registered ? -1 : 1;
        }
        return Long.compare(b.timestamp, a.timestamp);
    };

    /** A cell whose ids were read and are all known can key the offline cache. */
    public static boolean isUsable(CellRecord cell) {
        return cell != null && cell.valid && cell.isComplete();
    }

    /** "lat,lng,accuracy,source", or "null" without a fix. */
    public static String describe(LocationFix fix) {
        if (fix == null) {
            return "null";
        }
        return fix.f + "," + fix.g + "," + fix.k + "," + fix.source;
    }
}
