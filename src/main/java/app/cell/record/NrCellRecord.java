package app.cell.record;

/** A 5G NR cell. */
public class NrCellRecord extends CellRecord {
    public int tac;
    public long nci;
    public int pci;
    public int nrarfcn;
    public int ssRsrq;
    public int ssSinr;

    public NrCellRecord() {
    }

    /** Always read from a CellInfo entry. */
    public NrCellRecord(boolean registered) {
        this.registered = registered;
        this.fromCellInfo = true;
    }

    @Override
    public int getLac() {
        return tac;
    }

    /** The 36-bit NCI cut to an int; 0 when it does not fit. */
    @Override
    public int getCid() {
        return nci > 0 && nci < Integer.MAX_VALUE ? (int) nci : 0;
    }
}
