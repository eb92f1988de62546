package app.cell.record;

/** A GSM cell. */
public class GsmCellRecord extends CellRecord {
    public int lac;
    public int cid;
    public int psc;
    public int arfcn;
    public int bsic;
    public int timingAdvance;
    /** Received signal strength in dBm. */
    public int rssi;

    public GsmCellRecord() {
    }

    /** registered: the device is on this cell; fromCellInfo: read from a CellInfo entry. */
    public GsmCellRecord(boolean registered, boolean fromCellInfo) {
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
