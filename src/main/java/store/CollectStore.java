package store;

import app.upload2.UploadBufferEncoder;

import collect.upload.CollectBatch;

import collection.TrackSink;

import config.ConfigHolder;

import dao.CollectDao;

import record.CollectItem;

import trackdata.Track;

import java.util.ArrayList;

/**
 * The collected records waiting for upload, with the encoder that packs a batch, the upload
 * settings and a daily byte quota per network type (1 mobile, 2 Wi-Fi).
 */
public class CollectStore implements TrackSink {
    /** Daily upload quota in bytes over mobile data and over Wi-Fi. */
    public static final long MOBILE_QUOTA = 1024L * 1024L;
    public static final long WIFI_QUOTA = 10L * 1024L * 1024L;
    /** When the last upload finished (ms, 0 for none). */
    public static volatile long lastSendTime;
    /** Bound of the random delay added to each retry (ms). */
    public static long retryJitter = 60000L;

    public final UploadBufferEncoder encoder = new UploadBufferEncoder();
    public final ConfigHolder holder = new ConfigHolder();
    public final CollectDao dao = new CollectDao();
    private final long[] usedBytes = new long[3];
    private long quotaDay = -1;

    /** Packs a batch: the device header, then each record, into one upload buffer. */
    public static byte[] encodeBatch(UploadBufferEncoder encoder, CollectBatch batch) {
        if (batch == null || batch.items == null) {
            return null;
        }
        synchronized (encoder) {
            byte[] header = encoder.buildUploadPayload();
            return header == null ? null : encoder.buildUploadBuffer(header, new byte[0], new ArrayList(batch.items));
        }
    }

    /** Stores one collected record. */
    public synchronized void save(int type, byte[] data) {
        dao.insert(new CollectItem(type, data));
    }

    /** Stores a packed track (CollectionManager's track sink) as a record of its type. */
    @Override
    public void submit(Track track) {
        save(track.type, track.payload);
    }

    /** Counts a finished upload's bytes against the quota of its network type. */
    public synchronized void finishUpload(int networkType, CollectBatch batch) {
        lastSendTime = System.currentTimeMillis();
        if (batch == null || networkType < 1 || networkType > 2) {
            return;
        }
        rollDay();
        for (Object item : batch.items) {
            usedBytes[networkType] += ((CollectItem) item).data.length;
        }
    }

    /** The bytes still allowed today over this network type (0 for none). */
    public synchronized long quotaFor(int networkType) {
        rollDay();
        long quota = networkType == 2 ? WIFI_QUOTA : networkType == 1 ? MOBILE_QUOTA : 0L;
        return Math.max(0L, quota - (networkType >= 1 && networkType <= 2 ? usedBytes[networkType] : 0L));
    }

    private void rollDay() {
        long day = System.currentTimeMillis() / 86400000L;
        if (day != quotaDay) {
            quotaDay = day;
            usedBytes[1] = 0;
            usedBytes[2] = 0;
        }
    }
}
