package app.location2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One cell scan as it is uploaded: the live cells, the network operator, the cells seen before
 * (history) and the scan type.
 */
public class CellScanResult {
    public CopyOnWriteArrayList cells = new CopyOnWriteArrayList();
    public List historyCells = new ArrayList();
    public String operator;
    public byte scanType;
}
