// Stand-in for the AMap map SDK's indoor building info (obfuscated name u0_2): the building's poi
// id, its floor names and the active floor.
package com.amap.api.col._3sl;

public class u0_2 {
    public String[] floorNames = new String[0];
}
