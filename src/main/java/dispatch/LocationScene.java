package dispatch;

/** The caller's location scene ("loc_scene"), sent with network-location requests; "0" by default. */
public final class LocationScene {
    private LocationScene() {
    }

    public static volatile String value = "0";
}
