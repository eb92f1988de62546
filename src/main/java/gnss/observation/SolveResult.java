package gnss.observation;

import com.amap.location.support.bean.location.AmapLocation;

/** What one solver run gives: its two codes, the solved location if any and the satellites used. */
public class SolveResult {
    /** codes[0]: 1 solved, -2 too few satellites, -3 no clock, -9 no signal, -1 no location; codes[1]: satellites used. */
    public int[] codes;
    public AmapLocation location;
    public int usedCount;
    /** Soft GNSS: 1 when the fix rests on the algorithm's reference location, 0 on the GNSS fix. */
    public int sourceType;
    /** Soft GNSS: the event offset of a delivered fix (its sourceType). */
    public int detailCode;

    public SolveResult(int[] codes, AmapLocation location) {
        this.codes = codes;
        this.location = location;
        this.usedCount = codes[1];
    }
}
