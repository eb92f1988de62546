package mapstate;

import com.amap.api.col._3sl.S4_2;

/** The map's shared state: the current selection. */
public final class MapState {
    public static final MapState current = new MapState();
    public volatile S4_2 selection;
}
