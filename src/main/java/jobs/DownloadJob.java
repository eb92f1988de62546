/*
 * Fetches a model file over the shared HTTP client and stores the response body in the
 * downloader's folder, retrying after failures. The first stored file ends the job.
 */
package jobs;

import dispatch.AppContext;
import dispatch.Logger;

import download.ModelDownloader;

import request.HttpRequest;

import response.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads url into the downloader's folder as name through AppContext.http(), trying up to
 * attempts times; a success is kept as the downloader's lastFile.
 */
public final class DownloadJob implements Runnable {
    public final ModelDownloader downloader;
    public final String url;
    public final String name;
    public final int attempts;

    public DownloadJob(ModelDownloader downloader, String url, String name, int attempts) {
        this.downloader = downloader;
        this.url = url;
        this.name = name;
        this.attempts = attempts;
    }

    @Override
    public void run() {
        // With attempts zero or less, no request is made and lastFile keeps its old value.
        for (int i = 0; i < attempts; i++) {
            try {
                HttpRequest request = new HttpRequest(30);
                request.url = url;
                HttpResponse response = AppContext.http().execute(request);
                // A status other than 200 or a null body is not logged; the loop just moves on to
                // the next attempt.
                if (response.statusCode == 200 && response.body != null) {
                    downloader.folder.mkdirs();
                    File file = new File(downloader.folder, name);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(response.body);
                    }
                    // lastFile is set only after the try block has closed the output stream.
                    downloader.lastFile = file;
                    return;
                }
            } catch (Exception e) {
                // Any exception, from the request or the file write, is logged and the next
                // attempt follows.
                Logger.warn("ModelDownloader", "download failed", e);
            }
        }
    }
}
