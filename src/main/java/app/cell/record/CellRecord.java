package app.cell.record;

/**
 * One cell from a scan. Each radio type names its area and cell ids its own way; getLac and getCid
 * give them in one form.
 */
public abstract class CellRecord {
    /** Mobile country and network codes as the modem reports them, e.g. "460" and "00". */
    public String mcc;
    public String mnc;
    /** The ids were read without error. */
    public boolean valid;
    /** The cell belongs to the latest scan. */
    public boolean fresh;
    /** The device is registered on this cell. */
    public boolean registered;
    /** Scan time in milliseconds. */
    public long timestamp;
    /** Signal strength in dBm and as ASU level (set by the cell collector). */
    public int dbm;
    public int asuLevel;
    /** Scan time in milliseconds since boot. */
    public long elapsedMillis;
    /** Read from a CellInfo entry rather than from the legacy CellLocation. */
    public boolean fromCellInfo;
    /** Signal as the phone-state listener last reported it (GSM ASU or CDMA dBm; 99 unknown). */
    public int signal = 99;
    /** The signal is not refreshed from the phone-state listener any more. */
    public boolean frozen;
    /** Seconds since the cell was last cached before this scan (-1 when it was not); set by the upload encoder. */
    public int age;
    /** Whether the phone is served by this cell. */
    public boolean serving;

    /** The area code (LAC, TAC or NID). */
    public abstract int getLac();

    /** The cell id (CID, CI or BID). */
    public abstract int getCid();

    /** True when every id is known (neither 0, negative nor the platform's UNAVAILABLE). */
    public boolean isComplete() {
        return known(getLac()) && known(getCid());
    }

    protected static boolean known(int id) {
        return id > 0 && id != Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        return mcc + ":" + mnc + ":" + getLac() + ":" + getCid();
    }
}
