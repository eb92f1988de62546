package barcodevalue;

/** A calendar event's start or end as the barcode gives it (for example "20240101T100000Z"). */
public final class CalendarDateTime {
    public final String rawValue;
    public final boolean isUtc;

    public CalendarDateTime(String rawValue, boolean isUtc) {
        this.rawValue = rawValue;
        this.isUtc = isUtc;
    }
}
