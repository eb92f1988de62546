package app.camera;

import androidx.camera.core.impl.Quirk;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of camera quirks (CameraX's Quirks).
 */
public final class QuirkList {
    public final List<Quirk> quirks;

    public QuirkList(List<Quirk> quirks) {
        this.quirks = new ArrayList<>(quirks);
    }

    /** The first quirk of this class (or a subclass), or null. */
    public <T extends Quirk> T get(Class<T> type) {
        for (Quirk quirk : quirks) {
            if (type.isInstance(quirk)) {
                return type.cast(quirk);
            }
        }
        return null;
    }

    public boolean contains(Class<? extends Quirk> type) {
        return get(type) != null;
    }
}
