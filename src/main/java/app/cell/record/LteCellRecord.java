package app.cell.record;

/** An LTE cell. */
public class LteCellRecord extends CellRecord {
    public int tac;
    public int ci;
    public int pci;
    public int earfcn;
    public int timingAdvance;
    public int rsrp;
    public int rsrq;
    public int rssnr;
    /** Cell bandwidth in kHz. */
    public int bandwidth;

    public LteCellRecord() {
    }

    /** Always read from a CellInfo entry. */
    public LteCellRecord(boolean registered) {
        this.registered = registered;
        this.fromCellInfo = true;
    }

    @Override
    public int getLac() {
        return tac;
    }

    @Override
    public int getCid() {
        return ci;
    }
}
