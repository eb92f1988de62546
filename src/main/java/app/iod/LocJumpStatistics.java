/*
 * Detects and counts location jumps between fixes. The static isJump flags pairs too fast to be
 * real, and isConfirmedJump flags three fixes where the path goes out and back. recordJump counts
 * a jump by the providers of both fixes and by its distance, and keeps the times of the last ten
 * jumps to count bursts. recordJump dereferences records without a check, so it must be set first.
 */
package app.iod;

import dispatch.AppContext;
import dispatch.GeoUtil;
import dispatch.Logger;

import app.util.EventReporter;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.LinkedList;

import geo.Projection;

import app.manager.ManagerHolder;

import app.location.LocationFix;

public final class LocJumpStatistics {
    public static volatile LocJumpStatistics instance;
    public AmapLocation anchor;
    public AmapLocation candidate;
    public FixRegistry records;
    public static final Object lock = new Object();

    // True when the fixes are 1..15 s apart and the implied speed is at least 1200 km/h.
    public static boolean isJump(AmapLocation previous, AmapLocation current) {
        long time1 = previous.e("jumpTime", -1L);
        long time2 = current.e("jumpTime", -1L);
        // Whole seconds by integer division: 2500 ms apart gives 2, while 900 ms gives 0 and
        // returns false; a missing jumpTime reads as -1. With a distance of 800, speed is 3.6 *
        // 800 / 2 = 1440, not below 1200, so the pair is a jump.
        long elapsed = (time2 - time1) / 1000;
        if (elapsed > 15) {
            return false;
        }
        if (elapsed <= 0) {
            return false;
        }
        double dist = GeoUtil.distance(previous.g, previous.f, current.g, current.f);
        double speed = 3.6 * dist / elapsed;
        double maxSpeed = 1200.0d;
        return !(speed < maxSpeed);
    }

    // True when both legs are at least 1 km long and the angle at the middle fix is at most 10 degrees.
    public static boolean isConfirmedJump(AmapLocation first, AmapLocation middle, AmapLocation last) {
        double minDist = 1000.0d;
        if (!(GeoUtil.distance(first.g, first.f, middle.g, middle.f) < minDist)
                && !(GeoUtil.distance(middle.g, middle.f, last.g, last.f) < minDist)) {
            double lon1 = Math.toRadians(first.g);
            double lat1 = Projection.mercatorY(Math.toRadians(first.f));
            double lon2 = Math.toRadians(middle.g);
            double lat2 = Projection.mercatorY(Math.toRadians(middle.f));
            double lon3 = Math.toRadians(last.g);
            double lat3 = Projection.mercatorY(Math.toRadians(last.f));
            // Vectors from the middle fix to each end in (mercatorY, radian) coordinates; a small
            // angle between them means the last fix went back toward the first.
            double dx1 = lat1 - lat2;
            double dy1 = lon1 - lon2;
            double dx2 = lat3 - lat2;
            double dy2 = lon3 - lon2;
            double mag1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
            double mag2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
            double dot = dx1 * dx2 + dy1 * dy2;
            double cosAngle = dot / (mag2 * mag1);
            // Rounding can push the ratio just outside [-1, 1], where acos would return NaN.
            if (cosAngle > 1.0d) cosAngle = 1.0d;
            if (cosAngle < -1.0d) cosAngle = -1.0d;
            double angle = Math.acos(cosAngle);
            double degrees = Math.toDegrees(angle);
            double vertex = degrees > 180.0d ? 360.0d - degrees : degrees;
            if (!(vertex > 10.0d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null gives 0, indoor 6, gps 5, and network subtypes new 1, mem 3, file or wifioff 4, others
     * 0; any other provider is logged and gives 0. A network location must be a LocationFix or the
     * cast throws.
     */
    public static int jumpCategory(AmapLocation location) {
        if (location == null)
            return 0;
        String provider = location.a;
        if ("indoor".equals(provider))
            return 6;
        if ("gps".equals(provider))
            return 5;
        if ("network".equals(provider)) {
            LocationFix fix = (LocationFix) location;
            String subType = fix.source;
            if ("new".equals(subType))
                return 1;
            if ("mem".equals(subType))
                return 3;
            return ("file".equals(subType) || "wifioff".equals(subType)) ? 4 : 0;
        }
        Logger.info("locJumpStatisticsUtil", "unknow type " + provider);
        return 0;
    }

    public final void recordJump(AmapLocation loc1, AmapLocation loc2) {
        int type1 = jumpCategory(loc1);
        int type2 = jumpCategory(loc2);
        if (type1 == 0 || type2 == 0)
            return;
        // One counter per ordered pair of categories 1..6: gps then network-new gives 6 * 4 +
        // 100120 + 0 = 100144.
        int code = 6 * (type1 - 1) + 100120 + (type2 - 1);
        EventReporter.count(code);
        double distance = GeoUtil.distance(loc1.g, loc1.f, loc2.g, loc2.f);
        // Strictly over 50000 counts 100701, otherwise strictly over 5000 counts 100700; at most
        // one is counted.
        if (distance > 50000.0d) {
            EventReporter.count(100701);
            if (EventReporter.instance != null) {
                ((ManagerHolder) EventReporter.instance.manager).getClass();
            }
        } else if (distance > 5000.0d) {
            EventReporter.count(100700);
        }
        FixRegistry reg = this.records;
        // Rolling window of the last ten jump times: the oldest is dropped before adding, so the
        // size never passes ten. While the newest and oldest of ten lie under 60000 ms apart, each
        // new jump counts 100702.
        if (((LinkedList) reg.value).size() == 10) {
            ((LinkedList) reg.value).removeFirst();
        }
        AppContext.clock.getClass();
        long now = SystemClock.elapsedRealtime();
        ((LinkedList) reg.value).add(Long.valueOf(now));
        if (((LinkedList) reg.value).size() == 10) {
            long oldest = ((Long) ((LinkedList) reg.value).get(0)).longValue();
            if (now - oldest < 60000L) {
                Logger.warn("locJumpStatisticsUtil", "jump frequently");
                EventReporter.count(100702);
            }
        }
    }
}
