package app.callback;

import app.cloudconfig.TaskRunnable;
import app.iod.ModelHolder;
import app.iod2.DeviceUtil;

import dispatch.AppPrefs;
import dispatch.Logger;

import request.HttpClient;

import response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reply of a request sent through AppContext.getNetwork(); kind picks the request. Kind 8 is the
 * IOD model download of TaskRunnable(8, ModelHolder): a 200 reply with a body is the model, saved
 * as gnss/model/gnss_cn0_model under DeviceUtil.dataDir, and its ETag is kept under
 * "model_eTag_gnss_cn0_model" (sent back as the version next time); any other reply keeps the model
 * there. The holder stops loading in every case.
 */
public final class Callback {
    public static final String MODEL_NAME = "gnss_cn0_model";
    public final int kind;
    public final Object owner;

    public Callback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public void onResponse(HttpResponse response) {
        if (kind != 8) {
            return;
        }
        ModelHolder holder = (ModelHolder) ((TaskRunnable) owner).target;
        try {
            if (response.statusCode == 200 && response.body != null && response.body.length > 0) {
                File file = new File(DeviceUtil.dataDir + "/gnss/model/" + MODEL_NAME);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(response.body);
                }
                String eTag = HttpClient.header(response, "ETag");
                if (eTag != null) {
                    AppPrefs.store().edit().putString("model_eTag_" + MODEL_NAME, eTag).apply();
                }
            } else if (response.statusCode != 304) {
                Logger.warn("ModelLoader", "model download status " + response.statusCode);
            }
        } catch (IOException e) {
            Logger.error("ModelLoader", e);
        } finally {
            holder.loading = false;
        }
    }

    public void onError(Exception error) {
        if (kind == 8) {
            ((ModelHolder) ((TaskRunnable) owner).target).loading = false;
            Logger.error("ModelLoader", error);
        }
    }
}
