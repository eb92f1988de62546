package support;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/** Typed bundle reads of API 33+. */
public final class BundleHelper {
    private BundleHelper() {
    }

    /** The "selectedItems" Uri list. */
    public static ArrayList<Uri> selectedItems(Bundle extras) {
        return extras.getParcelableArrayList("selectedItems", Uri.class);
    }
}
