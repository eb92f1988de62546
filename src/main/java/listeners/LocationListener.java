package listeners;

import com.amap.location.support.bean.location.AmapLocation;

/** Receives each location an engine produces. */
public interface LocationListener {
    void onLocation(AmapLocation location);
}
