package bean;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A fix from the GNSS chip; only these are fed to the GNSS algorithms.
 */
public class GnssLocation extends AmapLocation {
}
