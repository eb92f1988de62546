// Stand-in for Glide's AssetPathFetcher (an AAR), its two kinds merged: kind 0 opens the asset as a file
// descriptor (FileDescriptorAssetPathFetcher), kind 1 as a stream (StreamAssetPathFetcher).
package com.bumptech.glide.load.data;

import android.content.res.AssetManager;

import java.io.Closeable;

public class AssetPathFetcher implements DataFetcher {
    public final AssetManager assetManager;
    public final String path;
    public final int kind;
    private Object data;

    public AssetPathFetcher(AssetManager assetManager, String path, int kind) {
        this.assetManager = assetManager;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void loadData(DataCallback callback) {
        try {
            data = kind == 0 ? assetManager.openFd(path) : assetManager.open(path);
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
