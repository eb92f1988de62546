// Stand-in for the AMap map SDK's indoor floor switch view (obfuscated name D2_2): its visibility
// (android.view.View constants) and the floors it offers.
package com.amap.api.col._3sl;

public class D2_2 {
    public int visibility = 0;
    public String[] floors = new String[0];

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
