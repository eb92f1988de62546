package app.net;

import app.cell.record.CellRecord;
import app.wifi.WifiRecord;

import java.util.ArrayList;
import java.util.List;

/** One scan of the radio surroundings: the cells and access points seen. */
public class NetResult {
    public List<CellRecord> cells = new ArrayList<>();
    public List<WifiRecord> wifis = new ArrayList<>();
    /** The serving cell, whose signal the phone-state listener refreshes, and when it last did. */
    public CellRecord cell;
    public long signalTime;
    /** When the Wi-Fi list was scanned (elapsed ms); -3600000 marks an empty scan. */
    public long wifiTime;
    /** The access point the device is connected to, or null. */
    public WifiRecord connectedWifi;
    /** The positioning state of this scan's request (app.netstatus.NetStatus). */
    public app.netstatus.NetStatus status = new app.netstatus.NetStatus();
}
