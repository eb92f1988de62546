package app.cell.record;

/** A CDMA cell: system, network and base-station ids. */
public class CdmaCellRecord extends CellRecord {
    public int sid;
    public int nid;
    public int bid;
    /** Base-station position in units of 0.25 seconds of arc. */
    public int latitude;
    public int longitude;

    public CdmaCellRecord() {
    }

    /** registered: the device is on this cell; fromCellInfo: read from a CellInfo entry. */
    public CdmaCellRecord(boolean registered, boolean fromCellInfo) {
        this.registered = registered;
        this.fromCellInfo = fromCellInfo;
    }

    @Override
    public int getLac() {
        return nid;
    }

    @Override
    public int getCid() {
        return bid;
    }

    @Override
    public boolean isComplete() {
        return known(sid) && super.isComplete();
    }
}
