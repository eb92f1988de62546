package gnss;

import algo.GnssAlgoManager;

/**
 * The GNSS side of the location hub: the algorithm manager GNSS fixes are fed to.
 */
public class GnssController {
    public GnssAlgoManager algoManager;

    public GnssController(GnssAlgoManager algoManager) {
        this.algoManager = algoManager;
    }
}
