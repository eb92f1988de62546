package dao;

import collect.upload.CollectBatch;

import record.CollectItem;
import record.TrafficStats;

import java.util.ArrayList;

/**
 * The collection store's two queues (base and extended), oldest first, with their byte counts in
 * stats. Callers synchronize on the owning CollectStore.
 */
public class CollectDao {
    public final TrafficStats stats = new TrafficStats();
    private final ArrayList<CollectItem> base = new ArrayList<>();
    private final ArrayList<CollectItem> ext = new ArrayList<>();

    public void insert(CollectItem item) {
        if (item.type == 0) {
            base.add(item);
            stats.baseBytes += item.data.length;
        } else {
            ext.add(item);
            stats.extBytes += item.data.length;
        }
    }

    /**
     * The oldest items of one queue, at most maxCount and limitBytes (but at least one item), or
     * null when the queue is empty.
     */
    public CollectBatch fetchBatch(int maxCount, long limitBytes, boolean extended) {
        ArrayList<CollectItem> queue = extended ? ext : base;
        if (queue.isEmpty()) {
            return null;
        }
        CollectBatch batch = new CollectBatch();
        batch.items = new ArrayList();
        long bytes = 0;
        for (CollectItem item : queue) {
            if (batch.items.size() >= maxCount || (!batch.items.isEmpty() && bytes + item.data.length > limitBytes)) {
                break;
            }
            batch.items.add(item);
            bytes += item.data.length;
        }
        batch.count = batch.items.size();
        batch.timestamp = System.currentTimeMillis();
        return batch;
    }

    /** Removes the batch's items from their queues. */
    public void deleteBatch(CollectBatch batch) {
        for (Object o : batch.items) {
            CollectItem item = (CollectItem) o;
            if ((item.type == 0 ? base : ext).remove(item)) {
                if (item.type == 0) {
                    stats.baseBytes -= item.data.length;
                } else {
                    stats.extBytes -= item.data.length;
                }
            }
        }
    }
}
