package dispatch;

/** Raw calendar event of a barcode; start and end keep the text the barcode holds. */
public final class CalendarData {
    public String summary;
    public String description;
    public String location;
    public String organizer;
    public String status;
    public Time start;
    public Time end;

    /** A start or end time as written in the barcode. */
    public static final class Time {
        public String rawValue;
    }
}
