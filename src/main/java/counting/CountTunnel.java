package counting;

import java.util.ArrayList;

/**
 * The collection store's count table: how long counts stay pending (storePeriod) and how many
 * (bufferSize), trimming the table before rows are added, and writing the pending counts.
 */
public interface CountTunnel {
    long getStorePeriod();

    long getBufferSize();

    boolean trimStorage(long rows);

    void flushCounts(ArrayList list);
}
