package app.cell.record;

/** A WCDMA cell. */
public class WcdmaCellRecord extends CellRecord {
    public int lac;
    public int cid;
    public int psc;
    public int uarfcn;

    public WcdmaCellRecord() {
    }

    /** registered: the device is on this cell; fromCellInfo: read from a CellInfo entry. */
    public WcdmaCellRecord(boolean registered, boolean fromCellInfo) {
        this.registered = registered;
        this.fromCellInfo = fromCellInfo;
    }

    @Override
    public int getLac() {
        return lac;
    }

    @Override
    public int getCid() {
        return cid;
    }
}
