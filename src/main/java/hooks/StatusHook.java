package hooks;

import com.amap.location.support.bean.location.AmapLocation;

/** The GNSS algorithm's location status: 1 lost, 2 fixed, 3 started, 4 stopped. */
public interface StatusHook {
    void onLocationStatus(int status, AmapLocation amapLocation);
}
