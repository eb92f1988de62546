/*
 * Plain data holder for one location reading, with its provider, validity and staleness flags,
 * satellites, signal quality, last fix time and wifi list.
 */
package app.location2;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.List;

public final class LocationSnapshot {
    public long timestamp;
    public AmapLocation location;
    public String provider;
    public boolean valid;
    public boolean stale;
    public ArrayList satellites;
    public byte signalQuality;
    public long lastFixTime;
    public List wifis;
}
