package typeface;

import android.graphics.Typeface;

/** Receives a loaded font. */
public interface TypefaceReceiver {
    void onTypefaceLoaded(Typeface typeface);
}
