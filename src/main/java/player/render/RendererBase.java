package player.render;

import buffers.BaseBuffer;

import player.format.TrackFormat;
import player.io.FormatCarrier;

/** Base of the renderers (BaseRenderer): reads samples from its stream and knows where the last reset put it. */
public abstract class RendererBase {
    public final int trackType;
    public final FormatCarrier formatCarrier = new FormatCarrier();
    public SampleStream stream;
    public long resetPositionUs;
    public boolean sourceEnded;

    public RendererBase(int trackType) {
        this.trackType = trackType;
    }

    /** Packs the support levels into one value; each level has bits of its own. */
    public static int capabilities(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAcceleration) {
        return formatSupport | adaptiveSupport | tunnelingSupport | hardwareAcceleration;
    }

    public final void enable(SampleStream stream, long positionUs) {
        this.stream = stream;
        resetPosition(positionUs);
    }

    public final void resetPosition(long positionUs) {
        sourceEnded = false;
        resetPositionUs = positionUs;
        onPositionReset(positionUs, false, true);
    }

    public final void disable() {
        stream = null;
        onDisabled();
    }

    public final boolean isSourceEnded() {
        return sourceEnded;
    }

    /** Reads from the stream; a sample flagged 4 ends the source. */
    public final int readSource(FormatCarrier formatCarrier, BaseBuffer buffer, int flags) {
        int result = stream.readData(formatCarrier, buffer, flags);
        if (result == -4 && buffer.hasFlag(4)) {
            sourceEnded = true;
        }
        return result;
    }

    public abstract int supportsFormat(TrackFormat format);

    public abstract void handleMessage(int what, Object object);

    public abstract String getName();

    public abstract boolean isEnded();

    public abstract boolean isReady();

    public abstract void onDisabled();

    public abstract void onPositionReset(long positionUs, boolean joining, boolean mayRenderStartOfStream);

    public abstract void render(long positionUs, long elapsedRealtimeUs);
}
