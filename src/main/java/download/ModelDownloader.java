package download;

import com.amap.api.col._3sl.Q0_2;

import java.io.File;

/** Downloads model files into folder on its worker (DownloadJobs posted to worker). */
public class ModelDownloader {
    public Q0_2 worker;
    public final File folder;
    public volatile File lastFile;

    public ModelDownloader(File folder) {
        this.folder = folder;
    }
}
