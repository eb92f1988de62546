/*
 * Runs one AMap nearby-place query on a worker thread and answers the pending call on the UI
 * thread. The handler builds it from the call's arguments and submits it to the activity's
 * executor. run sets the key, searches, logs the result count, then posts a SuccessReplyTask with
 * the list, or an ErrorReplyTask of kind 0 if anything throws.
 */
package app.platform;

import android.util.Log;

import com.dramevik.linco.MainActivity;

import java.util.List;

import reply.ResultReplier;

public final class AmapNearbyTask implements Runnable {
    public final MainActivity activity;
    public final String apiKey;
    public final String city;
    public final Double latitude;
    public final Double longitude;
    public final int page;
    public final int pageSize;
    public final ResultReplier reply;

    public AmapNearbyTask(MainActivity mainActivity, String apiKey, Double latitude, Double longitude, String city, int page, int pageSize, ResultReplier resultReplier) {
        this.activity = mainActivity;
        this.apiKey = apiKey;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.page = page;
        this.pageSize = pageSize;
        this.reply = resultReplier;
    }

    @Override
    public final void run() {
        try {
            // The key passed with this call is applied before the search, every time the task
            // runs.
            activity.configureAmap(apiKey);
            List results = activity.searchNearby(latitude, longitude, city, page, pageSize);
            Log.d("AIChatAmapSearch", "nearby page=" + page + " pageSize=" + pageSize + " result=" + results.size());
            // Both outcomes are posted to the UI thread rather than answered from this worker
            // thread.
            activity.runOnUiThread(new SuccessReplyTask(reply, results, 0));
        } catch (Exception e) {
            Log.e("AIChatAmapSearch", "nearby failed", e);
            activity.runOnUiThread(new ErrorReplyTask(reply, e, 0));
        }
    }
}
