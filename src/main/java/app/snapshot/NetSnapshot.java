package app.snapshot;

import java.util.List;

import scan.ScanInfo;

/** The network snapshot the requests go out with: the latest Wi-Fi scan (one class with ScanInfo). */
public class NetSnapshot extends ScanInfo {
    public NetSnapshot(long timestamp, List results) {
        super(timestamp, results);
    }
}
