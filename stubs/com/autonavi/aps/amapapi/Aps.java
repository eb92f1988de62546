// Stand-in for the AMap location SDK's location core (com.autonavi.aps.amapapi.Aps): created on
// the core thread; offline tells whether it may only use cached data.
package com.autonavi.aps.amapapi;

public class Aps {
    public final boolean offline;

    public Aps(boolean offline) {
        this.offline = offline;
    }
}
