// Stand-in for Glide's DataFetcher (com.bumptech.glide.load.data; Glide ships as an AAR no registry
// here serves as a jar): loads one resource's data and hands it to a callback.
package com.bumptech.glide.load.data;

public interface DataFetcher {
    void loadData(DataCallback callback);

    void cleanup();

    interface DataCallback {
        void onDataReady(Object data);

        void onLoadFailed(Exception e);
    }
}
