/*
 * Serialises one soft-GNSS solve into a JSON record and hands its UTF-8 bytes to Metrics.sink
 * under the type softrgm. With no sink or no result nothing is built. An Exception while building
 * or sending is logged under gnssalgo rather than thrown.
 */
package dispatch;

import com.amap.location.support.bean.location.AmapLocation;

import gnss.observation.ObservationRecord;
import gnss.observation.SolveResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reports one soft-GNSS run (codes, locations, epochs) to the host's data-report listener. */
public final class RgmReporter {
    private RgmReporter() {
    }

    /** The report type the listener receives. */
    public static final String TYPE = "softrgm";

    public static void report(long time, SolveResult result, List epochs, boolean muted, AmapLocation best,
                              Object extra, Object detail, AmapLocation algoLocation) {
        // Read into a local so a concurrent reset of the volatile Metrics.sink cannot null it
        // between the check and the send.
        Metrics.Sink sink = Metrics.sink;
        if (sink == null || result == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("time", time);
            // Arrays.toString gives text like [1, 2], and "null" for a null codes array.
            record.put("codes", Arrays.toString(result.codes));
            record.put("muted", muted);
            putLocation(record, "best", best);
            putLocation(record, "algo", algoLocation);
            putLocation(record, "result", result.location);
            if (extra != null) record.put("extra", String.valueOf(extra));
            if (detail != null) record.put("detail", String.valueOf(detail));
            if (epochs != null) {
                JSONArray list = new JSONArray();
                for (Object item : epochs) {
                    // Each element has to be an ObservationRecord, or the cast throws and the
                    // whole report is dropped.
                    ObservationRecord epoch = (ObservationRecord) item;
                    list.put(new JSONObject().put("unixTime", epoch.unixTime).put("tickTime", epoch.tickTime)
                            .put("count", epoch.measurements == null ? 0 : epoch.measurements.size()));
                }
                record.put("epochs", list);
            }
            sink.onDataReport(TYPE, record.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.debug("gnssalgo", e);
        }
    }

    /**
     * A null location writes nothing, so the record simply lacks that key.
     */
    private static void putLocation(JSONObject record, String key, AmapLocation location) throws Exception {
        if (location != null) {
            record.put(key, new JSONObject().put("lat", location.f).put("lng", location.g).put("acc", location.k));
        }
    }
}
