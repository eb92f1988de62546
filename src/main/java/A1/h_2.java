package A1;

import com.amap.api.fence.GeoFence;

import java.util.LinkedHashMap;
import java.util.Map;

/** The geofence plugin's pending call: its result and the map form of a fence. */
public class h_2 {
    public final Result result;

    public h_2(Result result) {
        this.result = result;
    }

    public interface Result {
        void b(Object value);
    }

    public static Map<String, Object> m(GeoFence fence) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("customId", fence.getCustomId());
        map.put("fenceId", fence.getFenceId());
        map.put("type", fence.getType());
        map.put("radius", fence.getRadius());
        map.put("status", fence.getStatus());
        return map;
    }
}
