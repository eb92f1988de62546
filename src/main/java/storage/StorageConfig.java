package storage;

import java.util.ArrayList;

/**
 * The storage policy of a collection store: room for new data, writes, and the buffer and flush
 * settings.
 */
public interface StorageConfig {
    /** Makes room for size more bytes; false when the store cannot take them. */
    boolean prepareStorage(long size);

    /** Writes the records to the store. */
    void store(ArrayList records);

    /** How long records are buffered before they are stored, in ms. */
    long getStorePeriod();

    /** How many bytes are buffered before they are stored. */
    long getBufferSize();
}
