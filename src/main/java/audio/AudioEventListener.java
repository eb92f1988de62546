package audio;

/** Receives an audio renderer's events on the dispatcher's handler. */
public interface AudioEventListener {
    void onAudioSinkError(Exception error);
}
