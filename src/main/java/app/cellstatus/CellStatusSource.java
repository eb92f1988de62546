package app.cellstatus;

import app.cell.CellStatusListener;
import app.collection.CollectOptions;

import java.util.List;

/** The cell provider: serving and neighbour cells plus network state. */
public interface CellStatusSource {
    /** TelephonyManager's network type, 0 when unknown. */
    int getNetworkType();

    /** 10 none, 12 2G, 13 3G, 14 4G, 15 5G, 17 other mobile, 20 Wi-Fi. */
    int getNetworkTypeCode();

    /** MCC followed by MNC, "" on failure. */
    String getOperatorCode();

    boolean addCellStatusListener(CellStatusListener listener, CollectOptions options);

    boolean removeCellStatusListener(CellStatusListener listener);

    /** The current cells, empty without permission. */
    List getCellList();

    /** 2 Wi-Fi, 1 mobile, 0 none. */
    int getActiveNetworkType();

    /** Asks the modem for fresh cells; they reach the listener. */
    boolean requestCellUpdate();
}
