/*
 * Sends one encoded CollectBatch to the collection endpoint and turns the reply into an
 * UploadResult. upload encodes the batch with the store's encoder and picks the base or extended
 * source from the first item's type. It then posts the bytes with headers built from the platform,
 * app id and device id. UploadTask calls it off the looper thread, while UploadController flips
 * extendedMode after each success to alternate between queues.
 */
package collect.upload;

import response.HttpResponse;

import dispatch.AppContext;
import dispatch.Logger;
import dispatch.Codec;


import request.HttpRequest;
import env.AndroidEnv;
import ratelimit.RateLimitResponse;
import store.CollectStore;
import record.CollectItem;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class CollectUploader {
    /**
     * Selects the queue UploadController fetches from next; it starts true and is toggled or reset
     * only by the controller, never read by upload itself.
     */
    public boolean extendedMode;
    public final CollectStore store;

    public CollectUploader(CollectStore store) {
        this.store = store;
        extendedMode = true;
    }

    public final UploadResult upload(CollectBatch batch) {
        UploadResult result = UploadResult.FAILURE;

        boolean baseMode;

        byte[] raw = CollectStore.encodeBatch(store.encoder, batch);

        // A failed encoding or an empty batch yields FAILURE without any request.
        if (raw == null || batch == null || batch.items.size() <= 0) {
            return result;
        }

        CollectItem item = (CollectItem) batch.items.get(0);

        // Item type 0 selects the baseCol source and any other type selects extCol.
        baseMode = item.type == 0;

        UploadResult success = UploadResult.SUCCESS;

        // When AndroidEnv.platform equals 8 the batch counts as sent without a request, so the
        // controller goes on to delete it.
        if (AndroidEnv.platform == 8) {
            return success;
        }

        try {
            HttpRequest req = new HttpRequest(6);

            HashMap headers = (HashMap) req.headers;
            headers.put("Content-Type", "application/octet-stream");
            headers.put("aps_c_src", Codec.encode(("lc_" + AndroidEnv.platform).getBytes()));
            headers.put("aps_c_key", Codec.encode((AndroidEnv.getAppId() + "*" + AndroidEnv.getDeviceId()).getBytes()));

            req.body = raw;
            req.url = "https://"
                    +
                    (baseMode
                            ? "cgicol.amap.com/collection/collectData?src=baseCol&ver=v75&"
                            : "cgicol.amap.com/collection/collectData?src=extCol&ver=v75&");

            HttpResponse resp = AppContext.http().execute(req);

            if (resp != null && resp.statusCode == 200) {
                byte[] body = resp.body;
                if (body != null) {
                    // Only a 200 reply whose body is exactly the text true counts as success, and
                    // any other body stays FAILURE.
                    if ("true".equals(new String(body, StandardCharsets.UTF_8))) {
                        result = success;
                    }
                }
            } else {
                // A rate-limit reply becomes status -1 carrying delayMs, which the controller caps
                // at one hour before rescheduling.
                if (resp instanceof RateLimitResponse) {
                    long retryAfter = ((RateLimitResponse) resp).delayMs;
                    long rateLimit = ((RateLimitResponse) resp).limit;

                    return new UploadResult(-1, retryAfter);
                }
            }

        } catch (Exception e) {
            // failure
            Logger.error("colup", e);
        }

        // Exceptions are logged and fall through to FAILURE.
        return result;
    }
}
