package decoder;

import android.media.MediaCodec;

/** A sample's encryption data (media3 CryptoInfo); the framework form is what MediaCodec takes. */
public final class CryptoInfo {
    public final MediaCodec.CryptoInfo frameworkCryptoInfo = new MediaCodec.CryptoInfo();
}
