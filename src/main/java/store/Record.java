package store;

import dbannotation.Column;

/**
 * One stored collection record: its time, its size in bytes and its data. The table's ID column
 * numbers rows in insert order.
 */
public class Record {
    @Column(index = 1, name = "time")
    public long time;
    @Column(index = 2, name = "size")
    public int size;
    @Column(index = 3, name = "data")
    public byte[] data;

    public Record(long time, byte[] data) {
        this.time = time;
        this.data = data;
        this.size = data.length;
    }
}
