package upload;

import app.iod2.ExecutorHolder;

import dispatch.AppContext;

import request.UploadRequest;

import response.HttpResponse;

/**
 * Sends the collection service's uploads one at a time through the SDK's HTTP client on the
 * background executor; finish ends the current one (a result arriving after it is dropped).
 */
public class Uploader {
    public final Object owner;
    public volatile UploadRequest current;

    public Uploader(Object owner) {
        this.owner = owner;
    }

    public void start(UploadRequest request) {
        current = request;
        ExecutorHolder.executor.execute(() -> {
            try {
                HttpResponse response = AppContext.http().execute(request.request);
                request.status = response.statusCode;
            } catch (Exception e) {
                request.error = e;
                request.status = -1;
            }
        });
    }

    public void finish() {
        current = null;
    }
}
