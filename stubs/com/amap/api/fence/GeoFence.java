// Stand-in for the AMap location SDK's GeoFence: one geofence with its ids, type, radius and status.
package com.amap.api.fence;

public class GeoFence {
    private String customId;
    private String fenceId;
    private int type;
    private float radius;
    private int status;

    public String getCustomId() { return customId; }

    public void setCustomId(String customId) { this.customId = customId; }

    public String getFenceId() { return fenceId; }

    public void setFenceId(String fenceId) { this.fenceId = fenceId; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public float getRadius() { return radius; }

    public void setRadius(float radius) { this.radius = radius; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }
}
