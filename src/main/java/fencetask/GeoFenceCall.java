package fencetask;

import channel.MethodResult;

import com.amap.api.fence.GeoFence;

import java.util.LinkedHashMap;
import java.util.Map;

/** The geofence plugin's pending call: its result and the map form of a fence. */
public class GeoFenceCall {
    public final MethodResult result;

    public GeoFenceCall(MethodResult result) {
        this.result = result;
    }

    public static Map<String, Object> toMap(GeoFence fence) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("customId", fence.getCustomId());
        map.put("fenceId", fence.getFenceId());
        map.put("type", fence.getType());
        map.put("radius", fence.getRadius());
        map.put("status", fence.getStatus());
        return map;
    }
}
