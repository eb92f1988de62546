// Stand-in for the AMap 3D map view delegate (obfuscated name y2_2): d0 its GL engine, o the engine
// id of its map, q whether indoor display is off, u the indoor building last reported; the floor
// view shows that building's floors.
package com.amap.api.col._3sl;

import com.autonavi.base.ae.gmap.GLMapEngine;

public class y2_2 {
    public GLMapEngine d0;
    public int o;
    public boolean q;
    public u0_2 u;
    public u0_2 indoorBuilding;
    public final D2_2 floorView = new D2_2();

    public y2_2(GLMapEngine engine, int engineId) {
        this.d0 = engine;
        this.o = engineId;
        if (engine != null) {
            engine.createMap(engineId);
        }
    }

    /** Shows the building's floors in the floor view (null clears them). */
    public void setIndoorBuildingInfo(u0_2 building) {
        indoorBuilding = building;
        floorView.floors = building == null ? new String[0] : building.floorNames.clone();
    }
}
