/*
 * Runs one AMap keyword search on a worker thread and answers the pending call on the UI thread.
 * It mirrors the nearby task, except that the search centre is optional: latitude and longitude
 * may both be null, and the log records that as hasCenter=false. A failure goes through
 * ErrorReplyTask kind 1, which yields the AMAP_SEARCH_FAILED code.
 */
package app.platform;

import android.util.Log;

import com.dramevik.linco.MainActivity;

import java.util.List;

import reply.ResultReplier;

public final class AmapSearchTask implements Runnable {
    public final MainActivity activity;
    public final String apiKey;
    public final String city;
    public final String keyword;
    public final Double latitude;
    public final Double longitude;
    public final int page;
    public final int pageSize;
    public final ResultReplier reply;

    public AmapSearchTask(MainActivity mainActivity, String apiKey, String keyword, String city, Double latitude, Double longitude, int page, int pageSize, ResultReplier resultReplier) {
        this.activity = mainActivity;
        this.apiKey = apiKey;
        this.keyword = keyword;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
        this.page = page;
        this.pageSize = pageSize;
        this.reply = resultReplier;
    }

    @Override
    public final void run() {
        try {
            activity.configureAmap(apiKey);
            List results = activity.searchByText(keyword, city, latitude, longitude, page, pageSize);
            // Used only for the log line. For example, latitude 31.2 with a null longitude gives
            // false.
            boolean hasCenter = latitude != null && longitude != null;
            Log.d("AIChatAmapSearch", "search hasCenter=" + hasCenter + " page=" + page + " pageSize=" + pageSize + " result=" + results.size());
            activity.runOnUiThread(new SuccessReplyTask(reply, results, 0));
        } catch (Exception e) {
            Log.e("AIChatAmapSearch", "search failed", e);
            activity.runOnUiThread(new ErrorReplyTask(reply, e, 1));
        }
    }
}
