package gnss;

import com.amap.location.support.bean.location.AmapLocation;

/** Loads the 3DMA fences around each new location. */
public interface FenceLoader {
    void onLocationChanged(AmapLocation location);
}
