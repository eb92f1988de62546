package gnss;

import app.gnss.GnssAlgoController;

/**
 * The GNSS side of the location hub: the algorithm manager GNSS fixes are fed to.
 */
public class GnssController {
    public GnssAlgoController algoManager;

    public GnssController(GnssAlgoController algoManager) {
        this.algoManager = algoManager;
    }
}
