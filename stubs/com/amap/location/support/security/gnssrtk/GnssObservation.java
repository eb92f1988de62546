// Stand-in for the AMap SDK's RTK observation record (com.amap.location.support.security.gnssrtk):
// one epoch as the native RTK solver takes it.
package com.amap.location.support.security.gnssrtk;

import java.util.List;

public class GnssObservation {
    /** Number of signals in c. */
    public int a;
    /** Epoch time (rtk.GnssTime). */
    public Object b;
    /** The signals (rtk.GnssMeasurement). */
    public List c;
}
