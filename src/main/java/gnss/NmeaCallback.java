package gnss;

/** Receives the platform's NMEA sentences: the timestamp (ms) first, then the sentence. */
public interface NmeaCallback {
    void onNmeaReceived(long timestamp, String message);
}
