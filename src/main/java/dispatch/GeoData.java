package dispatch;

/** Raw geo point of a barcode. */
public final class GeoData {
    public double latitude;
    public double longitude;
}
