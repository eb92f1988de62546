package gnssconfig;

/** The cloud GNSS settings: mode 2 turns 3DMA on in qualifying areas. */
public final class GnssSettings {
    private GnssSettings() {
    }

    public static volatile int mode;
}
