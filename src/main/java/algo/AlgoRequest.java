package algo;

import com.amap.location.support.bean.location.AmapLocation;

import gnss.observation.ObservationRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One GNSS algorithm request (types 0-3): the caller's settings and callback, and the inputs the
 * controller copies in before each run.
 */
public class AlgoRequest {
    public AlgoCallback callback;
    /** Type 0: 0 solves with the RTK engine, any other value classifies the solver residuals. */
    public int algoType;
    public int rtkMode;
    public CopyOnWriteArrayList<ObservationRecord> samples;
    public AmapLocation location;
    public AmapLocation referenceLocation;
    public long firstFixTime;
    public long referenceTime;
    public long anchorUnixTime;
    public long anchorTickTime;
    public String fixType;
    public List observations;
    public List sensorSamples;
    public boolean enabled;
    /** Extra and detail records handed on with the soft-GNSS run report (dispatch.RgmReporter). */
    public Object reportExtra;
    public Object reportDetail;
}
