// Stand-in for Glide's LocalUriFetcher (an AAR), its two kinds merged: kind 0 opens the content URI as
// a file descriptor (FileDescriptorLocalUriFetcher), kind 1 as a stream (StreamLocalUriFetcher).
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.Closeable;
import java.io.FileNotFoundException;

public class LocalUriFetcher implements DataFetcher {
    public final ContentResolver resolver;
    public final Uri uri;
    public final int kind;
    private Object data;

    public LocalUriFetcher(ContentResolver resolver, Uri uri, int kind) {
        this.resolver = resolver;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public void loadData(DataCallback callback) {
        try {
            data = kind == 0 ? resolver.openAssetFileDescriptor(uri, "r") : resolver.openInputStream(uri);
            if (data == null) {
                throw new FileNotFoundException("no data for " + uri);
            }
        } catch (Exception e) {
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        try {
            if (data instanceof Closeable) {
                ((Closeable) data).close();
            }
        } catch (Exception ignored) {
        }
    }
}
