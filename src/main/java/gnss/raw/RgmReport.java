package gnss.raw;

import java.io.Serializable;
import java.util.ArrayList;

/** The soft-GNSS solver's last solution data as the host's data-report listener receives it. */
public class RgmReport implements Serializable {
    public ArrayList entries;
    /** The solution's residuals (RtkSolM.b). */
    public double[] data;
    /** Number of entries to report; nothing is sent at 0. */
    public short count;
    public boolean valid;
}
