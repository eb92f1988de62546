// Stand-in for a camera device with a flash unit: it switches its torch when asked and reports the
// state it applied, as the camera's capture results would.
package camera;

import java.util.function.Consumer;

public final class FlashCamera {
    public final boolean hasFlashUnit;
    public boolean torchOn;

    public FlashCamera(boolean hasFlashUnit) {
        this.hasFlashUnit = hasFlashUnit;
    }

    public void setTorch(boolean on, Consumer<Boolean> applied) {
        torchOn = on && hasFlashUnit;
        applied.accept(torchOn);
    }
}
