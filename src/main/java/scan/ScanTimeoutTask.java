package scan;

import app.gnss.GnssAlgoController;

/**
 * The soft-GNSS (type 1) poll: runs the controller's dispatch and, while a type 1 request is
 * registered, posts itself again on the controller's engine after interval ms.
 */
public final class ScanTimeoutTask implements Runnable {
    public final GnssAlgoController controller;
    public long interval = 1000L;

    public ScanTimeoutTask(GnssAlgoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.dispatch();
        if (this.controller.algorithms.containsKey(1) && this.controller.rtkEngine != null) {
            this.controller.rtkEngine.K(this, this.interval);
        }
    }
}
