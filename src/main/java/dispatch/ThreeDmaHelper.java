package dispatch;

import algo.AlgoRequest;

import app.util.EventReporter;

import gnss.observation.SolveResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reports 3DMA runs as event 100900 with a JSON record. */
public final class ThreeDmaHelper {
    public static final int EVENT = 100900;

    private ThreeDmaHelper() {
    }

    /**
     * The record holds the time, codes, satellites used and fix type; the full one adds the
     * request's and the corrected location (lat, lon, accuracy).
     */
    public static void report(long time, SolveResult result, AlgoRequest request, boolean full) {
        try {
            JSONObject record = new JSONObject();
            record.put("time", time);
            record.put("codes", new JSONArray().put(result.codes[0]).put(result.codes[1]));
            record.put("used", result.usedCount);
            record.put("fixType", request.fixType);
            if (full) {
                if (request.location != null) {
                    record.put("location", new JSONArray().put(request.location.f).put(request.location.g).put(request.location.k));
                }
                if (result.location != null) {
                    record.put("result", new JSONArray().put(result.location.f).put(result.location.g).put(result.location.k));
                }
            }
            EventReporter.reportPayload(EVENT, record.toString().getBytes());
        } catch (JSONException e) {
            Logger.error("gnss3dma", e);
        }
    }
}
