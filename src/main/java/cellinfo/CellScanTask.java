package cellinfo;

import app.device.monitor.CellInfoCollector;

/** A cell rescan of a collector for a new cell location (TaskRunner 1). */
public final class CellScanTask {
    public final CellInfoCollector collector;

    public CellScanTask(CellInfoCollector collector) {
        this.collector = collector;
    }
}
